package com.qualanor.saltnote;

public final class BuildConfig {
}

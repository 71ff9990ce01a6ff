/*
 * Joins a non-empty segment array with '/' through TextUtils; an empty array skips the join.
 */
package com.qualanor.saltnote;

import android.text.TextUtils;

public final class Logger {
   public static final class Companion {
        public static void joinPath(String... segments) {
              if (segments.length != 0) {
                  TextUtils.join("/", segments);
          }
      }

  }
}

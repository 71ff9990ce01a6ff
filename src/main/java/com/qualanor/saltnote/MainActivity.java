/*
 * Hosts the Tauri WebView and keeps it in step with the device. onCreate styles the system bars
 * for the running SDK level, then installs the back-key callback and an insets listener.
 * onWebViewCreated stores the WebView, exposes updateBridge as SaltNoteNative, and replays any
 * keyboard height or safe area recorded before the WebView existed. onResume resumes a parked APK
 * install once installing is allowed. The update methods convert pixels to dp and write CSS
 * variables through evaluateJavascript, and do nothing while webView is null.
 */
package com.qualanor.saltnote;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import java.io.File;
import java.util.Collections;
import java.util.Set;

import unnamed.BarAppearance;
import unnamed.NightModeCheck;
import unnamed.OwnerTask;
import unnamed.PayloadTask;
import unnamed.FeatureSupport;
import unnamed.SharedCallback;
import unnamed.SystemBarsStyler;
import unnamed.SystemBarsStyler26;
import unnamed.SystemBarsStyler28;
import unnamed.SystemBarsStyler29;
import unnamed.SystemBarsStyler30;
import unnamed.SystemBarsStylerBase;
import unnamed.ViewInsets;
import unnamed.WebViewSupport;

public final class MainActivity extends TauriActivity {
   public static final int R = 0;
   public RustWebView webView;
  /**
   * Last IME height in pixels; onWebViewCreated replays it only when it is positive.
   */
  public int keyboardHeight;
  // safe area + 键盘高度注入,供前端 CSS var 读取
   public int safeTop = -1;
   public int safeBottom = -1;
   /**
    * Set once the document-start script is registered, so later safe-area updates do not add
    * another copy.
    */
   public boolean documentScriptInjected;
   /**
    * Set before the delayed task is posted, so repeated updates post only one delayed task while
    * this flag stays true.
    */
   public boolean safeAreaRetryScheduled;
   // 应用更新的 JS Bridge,持有 Activity 引用
  public final NativeUpdateBridge updateBridge = new NativeUpdateBridge(this);

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      // 按系统版本选择系统栏样式实现
      NightModeCheck nightModeCheck = NightModeCheck.INSTANCE;
      BarAppearance transparentStyle = new BarAppearance(Color.TRANSPARENT, Color.TRANSPARENT, nightModeCheck);
      BarAppearance scrimStyle = new BarAppearance(-419430401, -2145707237, nightModeCheck);
      View decorView = getWindow().getDecorView();
      boolean transparentDark = nightModeCheck.check(decorView.getResources());
      boolean scrimDark = nightModeCheck.check(decorView.getResources());
      int sdk = Build.VERSION.SDK_INT;
      SystemBarsStyler styler;
      // The newest matching API level wins: on API 29 the R test fails and SystemBarsStyler29 is
      // used, and below O the base styler applies.
      if (sdk >= Build.VERSION_CODES.R) {
          styler = new SystemBarsStyler30();
      } else if (sdk >= Build.VERSION_CODES.Q) {
          styler = new SystemBarsStyler29();
      } else if (sdk >= Build.VERSION_CODES.P) {
          styler = new SystemBarsStyler28();
      } else if (sdk >= Build.VERSION_CODES.O) {
          styler = new SystemBarsStyler26();
      } else {
          styler = new SystemBarsStylerBase();
      }
      styler.style(transparentStyle, scrimStyle, getWindow(), decorView, transparentDark, scrimDark);
      styler.applyToWindow(getWindow());
      super.onCreate(savedInstanceState);
      // Android 返回键交给前端的 window.__saltnoteBackAction 处理
      getBackDispatcher().addCallback(this, new ExitCallback(this));

      // 在根视图上监听 window insets 变化
      ViewInsets.setApplyListener(decorView, new SharedCallback(this));
  }

   @Override
   public final void onResume() {
      super.onResume();
      // 安装授权页返回后,有待装的 APK 且已允许安装时就续装
      NativeUpdateBridge bridge = this.updateBridge;
      File pending = bridge.pendingInstallFile;
      // Below API 26 there is no per-app install permission, so a pending file resumes at once.
      // The field is cleared first, so a second resume does not start another install.
      if (pending != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
              || bridge.activity.getPackageManager().canRequestPackageInstalls())) {
          bridge.pendingInstallFile = null;
          bridge.activity.runOnUiThread(new PayloadTask(bridge, pending, (byte) 2));
      }
  }

   @Override
   public final void onWebViewCreated(RustWebView webView) {
          this.webView = webView;
          webView.addJavascriptInterface(this.updateBridge, "SaltNoteNative");
          // WebView 创建后同步一次已记录的 insets
          if (this.keyboardHeight > 0) {
              updateKeyboardHeight(this.keyboardHeight);
          }
          if (this.safeTop >= 0) {
              updateSafeArea(this.safeTop, this.safeBottom);
          }
  }

    ///
    /// 把 IME 高度(dp)注入到 html 根的 --kb-height CSS var。
    ///
   public final void updateKeyboardHeight(int imeHeightPx) {
      RustWebView wv;
      if ((wv = this.webView) == null) {
          return;
      }
      float density = getResources().getDisplayMetrics().density;
      // The division truncates: 850 px at density 2.625 gives 323.8, which is written as 323px.
      int pxDp = (int) (imeHeightPx / density);
      String js = "document.documentElement.style.setProperty('--kb-height', '" + pxDp + "px')";
      wv.evaluateJavascript(js, null);
  }

      ///
      /// 把系统栏高度(dp)注入前端的 --safe-top / --safe-bottom CSS var。
      ///
   public final void updateSafeArea(int topPx, int bottomPx) {
      RustWebView wv;
      if ((wv = this.webView) != null) {
          float density = getResources().getDisplayMetrics().density;
          int topDp = (int) (topPx / density);
          int bottomDp = (int) (bottomPx / density);
          String js = "document.documentElement.style.setProperty('--safe-top', '" + topDp + "px');document.documentElement.style.setProperty('--safe-bottom', '" + bottomDp + "px');";
          wv.evaluateJavascript(js, null);
          // DOCUMENT_START_SCRIPT 可用时,把同一段脚本注册为 document start 脚本(只注册一次)
          if (!this.documentScriptInjected && FeatureSupport.isSupported("DOCUMENT_START_SCRIPT")) {
              Set allowedOrigins = Collections.singleton("*");
              WebViewSupport.addDocumentStartScript(wv, js, allowedOrigins);
              this.documentScriptInjected = true;
          }
          // 只安排一次 1500 ms 后的延迟回调
          if (!this.safeAreaRetryScheduled) {
              this.safeAreaRetryScheduled = true;
              wv.postDelayed(new OwnerTask(this, (byte) 6), 1500L);
          }
          return;
      }
  }
}

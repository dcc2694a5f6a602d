/*
 * Implements NativeListener.NativeTrackingListener for MBMediaView, giving bodies only to the
 * three redirection callbacks and answering true from onInterceptDefaultLoadingDialog; the
 * download and loading callbacks do nothing. Each redirection callback makes three
 * MBMediaView.access calls in a fixed order, passing campaign and url to the last, and hands any
 * Exception message to aa.d.
 */
package com.mbridge.msdk.nativex.view;

import com.mbridge.msdk.foundation.tools.aa;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.NativeListener;

final class MBMediaView$14 implements NativeListener.NativeTrackingListener {
   final MBMediaView this$0;

   MBMediaView$14(MBMediaView mediaView) {
      this$0 = mediaView;
   }

   @Override
   public final void onDismissLoading(Campaign campaign) {
   }

   @Override
   public final void onDownloadFinish(Campaign campaign) {
   }

   @Override
   public final void onDownloadProgress(int progress) {
   }

   @Override
   public final void onDownloadStart(Campaign campaign) {
   }

   @Override
   public final void onFinishRedirection(Campaign campaign, String url) {
      try {
         // Finish and failure share the first two calls, access$13700 then access$13500, and
         // differ only in the last one.
         MBMediaView.access$13700(this$0);
         MBMediaView.access$13500(this$0);
         MBMediaView.access$12900(this$0, campaign, url);
      } catch (Exception e) {
         aa.d("MBMediaView", e.getMessage());
      }

   }

   @Override
   public final boolean onInterceptDefaultLoadingDialog() {
      return true;
   }

   @Override
   public final void onRedirectionFailed(Campaign campaign, String url) {
      try {
         MBMediaView.access$13700(this$0);
         MBMediaView.access$13500(this$0);
         MBMediaView.access$13900(this$0, campaign, url);
      } catch (Exception e) {
         aa.d("MBMediaView", e.getMessage());
      }

   }

   @Override
   public final void onShowLoading(Campaign campaign) {
   }

   @Override
   public final void onStartRedirection(Campaign campaign, String url) {
      try {
         // Start uses its own pair, access$13300 then access$12700, before access$14000.
         MBMediaView.access$13300(this$0);
         MBMediaView.access$12700(this$0);
         MBMediaView.access$14000(this$0, campaign, url);
      } catch (Exception e) {
         aa.d("MBMediaView", e.getMessage());
      }

   }
}

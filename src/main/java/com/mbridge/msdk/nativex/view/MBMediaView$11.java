/*
 * Handles an a(View) call on MBMediaView: it may call access$13600 first, turns on w's sound
 * indicator and progress view, then picks one of three actions from h, d, E's parent and w's
 * state. Any Throwable stops the method and goes to aa.b.
 */
package com.mbridge.msdk.nativex.view;

import android.view.View;

import com.iab.omid.library.mmadbridge.adsession.media.InteractionType;
import com.mbridge.msdk.foundation.tools.aa;
import com.mbridge.msdk.widget.a_2;

final class MBMediaView$11 extends a_2 {
   final MBMediaView this$0;

   MBMediaView$11(MBMediaView mediaView) {
      this$0 = mediaView;
   }

   @Override
   protected final void a(View view) {
      try {
         if(!this$0.h) {
            MBMediaView.access$13600(this$0);
         }

         this$0.w.showSoundIndicator(true);
         this$0.w.showProgressView(true);
         // The last branch is reached only when d is true, h is false and E is null or has no
         // parent.
         if(!this$0.d || this$0.h || this$0.E != null && this$0.E.getParent() != null) {
            if(!this$0.h) {
               // al is passed in place of the view's context whenever it is non-null, unlike the
               // path in MBMediaView$4.
               if(this$0.al != null) {
                  MBMediaView.access$12600(this$0, this$0.al);
               } else {
                  MBMediaView.access$12600(this$0, view.getContext());
               }

               if(this$0.u != null) {
                  this$0.u.adUserInteraction(InteractionType.CLICK);
               }
            } else {
               aa.b("MBMediaView", "fullScreenShowUI");
               MBMediaView.access$13200(this$0);
            }
         } else if(!this$0.w.halfLoadingViewisVisible() && this$0.w.isPlaying()) {
            MBMediaView.access$13400(this$0);
         } else {
            aa.b("MBMediaView", "is loading or no playing return;");
         }

      } catch (Throwable throwable) {
         aa.b("MBMediaView", throwable.getMessage(), throwable);
      }
   }
}

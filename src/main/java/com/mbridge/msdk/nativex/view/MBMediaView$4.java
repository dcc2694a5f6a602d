/*
 * Handles an a(View) call for MBMediaView by calling access$12600 with the view's context and,
 * when u is set, reporting a CLICK interaction through it; an Exception's message goes to aa.d.
 */
package com.mbridge.msdk.nativex.view;

import android.view.View;

import com.iab.omid.library.mmadbridge.adsession.media.InteractionType;
import com.mbridge.msdk.foundation.tools.aa;
import com.mbridge.msdk.widget.a_2;

final class MBMediaView$4 extends a_2 {
   final MBMediaView mediaView;

   MBMediaView$4(MBMediaView mediaView) {
      this.mediaView = mediaView;
   }

   @Override
   protected final void a(View view) {
      try {
         MBMediaView.access$12600(this.mediaView, view.getContext());
         if(this.mediaView.u != null) {
            this.mediaView.u.adUserInteraction(InteractionType.CLICK);
         }
      } catch (Exception e) {
         aa.d("MBMediaView", e.getMessage());
      }

   }
}

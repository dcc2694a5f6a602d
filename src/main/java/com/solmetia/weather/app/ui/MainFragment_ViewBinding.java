/*
 * Connects MainFragment to its layout. The constructor looks up each bound view in the inflated
 * source view, writes it into the fragment's fields, and wires ten click targets to the fragment's
 * handler methods. unbind reverses both steps. The clickable views are also kept in this object's
 * own fields, because unbind needs them to detach listeners after the fragment's fields have been
 * cleared. Binding must run on the UI thread, and unbind may be called only once.
 */
package com.solmetia.weather.app.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weatherteam.rainy.forecast.radar.widgets.R;

import me.relex.circleindicator.CircleIndicator;

public class MainFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind. Setting it to null marks the bindings as cleared.
     */
    private MainFragment target;

    /**
     * Held only so unbind can remove each click listener. Some of these, such as the nav button,
     * have no matching field in the fragment.
     */
    private View viewProVersion;
    private View viewNav;
    private View viewLocation;
    private View viewManagerLocation;
    private View viewUnitSetting;
    private View viewWidgets;
    private View viewBackground;
    private View viewMoreApp;
    private View viewShareApp;
    private View viewFeedback;

    @UiThread
    public MainFragment_ViewBinding(MainFragment target, View source) {
        this.target = target;

        View view;
        // Fails with an exception that names the field if the id is missing from the layout or the
        // view has another type. The description string is used only in that message.
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
        target.textLocation = Utils.findRequiredViewAsType(source, R.id.text_location, "field 'textLocation'", TextView.class);
        target.circleIndicator = Utils.findRequiredViewAsType(source, R.id.circle_page_indicator, "field 'circleIndicator'", CircleIndicator.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        // One lookup serves both the proVersion field and the onNavProVersion click, so the same
        // view is stored in two places.
        view = Utils.findRequiredView(source, R.id.nav_pro_version, "field 'proVersion' and method 'onNavProVersion'");
        target.proVersion = view;
        viewProVersion = view;
        // The debouncing listener filters rapid repeated clicks, so a quick double tap does not
        // run a drawer action twice in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNavProVersion();
            }
        });
        target.dividerProVersion = Utils.findRequiredView(source, R.id.divider_pro_version, "field 'dividerProVersion'");
        target.flAdBanner = Utils.findRequiredViewAsType(source, R.id.fl_ad_banner, "field 'flAdBanner'", FrameLayout.class);
        target.navLayout = Utils.findRequiredView(source, R.id.nav_layout, "field 'navLayout'");
        // btn_nav is bound only as a click target, so it has no field in the fragment.
        view = Utils.findRequiredView(source, R.id.btn_nav, "method 'onNavClick'");
        viewNav = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNavClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_location, "method 'onLocationClick'");
        viewLocation = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLocationClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.nav_manager_location, "method 'onNavManagerLocation'");
        viewManagerLocation = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNavManagerLocation();
            }
        });
        view = Utils.findRequiredView(source, R.id.nav_unit_setting, "method 'onNavUnitSettingClick'");
        viewUnitSetting = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNavUnitSettingClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.nav_widgets, "method 'onNavWidgetsClick'");
        viewWidgets = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNavWidgetsClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.nav_background, "method 'onNavBackgroundClick'");
        viewBackground = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNavBackgroundClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.nav_more_app, "method 'onNavMoreAppClick'");
        viewMoreApp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNavMoreAppClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.nav_share_app, "method 'onNavShareAppClick'");
        viewShareApp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNavShareAppClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.nav_feedback, "method 'onNavFeedback'");
        viewFeedback = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNavFeedback();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MainFragment target = this.target;
        // A second call throws. Callers must release the Unbinder only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before anything else, so a failure later in this method still leaves the binding
        // marked as cleared.
        this.target = null;

        // After this, any MainFragment method that touches these views will throw
        // NullPointerException until the fragment is bound again.
        target.drawerLayout = null;
        target.textLocation = null;
        target.circleIndicator = null;
        target.viewPager = null;
        target.proVersion = null;
        target.dividerProVersion = null;
        target.flAdBanner = null;
        target.navLayout = null;

        // Removing the listeners breaks the link from the views back to the fragment through the
        // click handlers.
        viewProVersion.setOnClickListener(null);
        viewProVersion = null;
        viewNav.setOnClickListener(null);
        viewNav = null;
        viewLocation.setOnClickListener(null);
        viewLocation = null;
        viewManagerLocation.setOnClickListener(null);
        viewManagerLocation = null;
        viewUnitSetting.setOnClickListener(null);
        viewUnitSetting = null;
        viewWidgets.setOnClickListener(null);
        viewWidgets = null;
        viewBackground.setOnClickListener(null);
        viewBackground = null;
        viewMoreApp.setOnClickListener(null);
        viewMoreApp = null;
        viewShareApp.setOnClickListener(null);
        viewShareApp = null;
        viewFeedback.setOnClickListener(null);
        viewFeedback = null;
    }
}

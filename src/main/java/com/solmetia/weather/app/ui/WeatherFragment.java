/*
 * Shows one location's current weather, a horizontal hourly strip, a daily list and a randomly
 * chosen native ad. onCreateView binds the views and builds the adapters. It then takes the
 * LocationModel either from the stored home entry or from the fragment arguments. fetchWeather
 * registers this fragment in ListenerRegistry under the model's id and starts WeatherService. The
 * ForecastListener callbacks store their data in fields and hand it to a Handler, which fills the
 * adapters' lists, updates the time zone and views, and sets one of three loaded flags. When all
 * three flags are set, the refresh spinner stops and, on the home page, MainActivity's loading
 * view is hidden.
 */
package com.solmetia.weather.app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.weather.listener.ListenerRegistry;
import app.weather.listener.ForecastListener;
import app.weather.util.FileHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bsoft.core.NativeAdManager;
import com.bstech.weatherlib.models.CurrentWeather;
import com.bstech.weatherlib.models.DailyForecast;
import com.bstech.weatherlib.models.DailyForecastModel;
import com.bstech.weatherlib.models.HourlyForecast;
import com.bstech.weatherlib.models.LocationModel;
import com.bstech.weatherlib.models.WeatherDetail;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.solmetia.weather.app.prefs.AppPreferences;
import com.solmetia.weather.app.prefs.AppUtils;
import com.solmetia.weather.app.prefs.TemperatureFormat;
import com.solmetia.weather.app.services.WeatherService;
import com.solmetia.weather.app.ui.adapters.DailyShortAdapter;
import com.solmetia.weather.app.ui.adapters.HourlyShortAdapter;
import com.weatherteam.rainy.forecast.radar.widgets.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONException;

public class WeatherFragment extends Fragment implements ForecastListener, DailyShortAdapter.OnItemClickListener {
	/**
	 * Argument key for the location type. A value equal to HOME_TYPE sends onCreateView down the
	 * home path.
	 */
	private static final String ARG_TYPE = "WeatherApp";
	static final String HOME_TYPE = "HOME";

	/**
	 * Message codes that handleMessage switches on, one for each kind of loaded data.
	 */
	private static final int MSG_WEATHER = 1;
	private static final int MSG_HOURLY = 2;
	private static final int MSG_DAILY = 3;

	@BindView(R.id.swipe_refresh_layout) SwipeRefreshLayout swipeRefreshLayout;
	@BindView(R.id.text_date) TextView textDate;
	@BindView(R.id.text_time) TextView textTime;
	@BindView(R.id.text_temperature) TextView textTemperature;
	@BindView(R.id.text_temp_unit) TextView textTempUnit;
	@BindView(R.id.text_weather) TextView textWeather;
	@BindView(R.id.text_wind) TextView textWind;
	@BindView(R.id.text_temp_max_min) TextView textTempMinMax;
	@BindView(R.id.icon_weather) ImageView iconWeather;
	@BindView(R.id.icon_weather_2) ImageView iconWeather2;
	@BindView(R.id.text_humidity) TextView textHumidity;
	@BindView(R.id.text_visibility) TextView textVisibility;
	@BindView(R.id.text_dew_point) TextView textDewPoint;
	@BindView(R.id.text_cloud_cover) TextView textCloudCover;
	@BindView(R.id.text_uv_index) TextView textUVIndex;
	@BindView(R.id.text_pressure) TextView textPressure;
	@BindView(R.id.next_24_hours) TextView textNext24hour;
	@BindView(R.id.next_10_days) TextView textNext10days;
	@BindView(R.id.text_am_pm) TextView textAmPm;
	@BindView(R.id.rv_hourly) RecyclerView rvHourly;
	@BindView(R.id.rv_daily) RecyclerView rvDaily;
	@BindView(R.id.ad_view) UnifiedNativeAdView nativeAdView;

	private CurrentWeather currentWeather;
	private HourlyShortAdapter hourlyAdapter;
	private List<HourlyForecast> hourlyItems;
	private DailyShortAdapter dailyAdapter;
	/**
	 * initViews replaces this with a new list before building the adapter. The adapter and the
	 * handler then share that list instance.
	 */
	private List<DailyForecast> dailyItems = new ArrayList<>(); // data source cho recycler view
	/**
	 * Latest lists delivered by the callbacks, which the handler copies into hourlyItems and
	 * dailyItems. If two callbacks of one kind arrive before the handler runs, only the second
	 * list is kept.
	 */
	private List<HourlyForecast> pendingHourly;
	private List<DailyForecast> pendingDaily;

	private AppPreferences preferences;
	private LocationModel locationModel;

	/**
	 * fetchWeather clears these flags and the handler sets one per message kind. The spinner stops
	 * only once all three are true.
	 */
	private boolean weatherLoaded = false;
	private boolean dailyLoaded = false;
	private boolean hourlyLoaded = false;
	/**
	 * Set only on the home branch of onCreateView. It decides whether a refresh goes through
	 * MainActivity.refreshLocation and whether hideLoading is called.
	 */
	private boolean isHome = false; // la HomeFragment

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_WEATHER:
					// showWeather returns at once for a null weather, but the flag is still set,
					// so a null result still counts as loaded.
					showWeather((CurrentWeather) msg.obj);
					weatherLoaded = true;
					break;
				case MSG_HOURLY:
					// Clearing and refilling keeps the same list object the adapter holds, so
					// notifyHourlyChanged shows the new items.
					hourlyItems.clear();
					hourlyItems.addAll(pendingHourly);
					// cap nhat timeZoneId cho WeatherFragment
					if (hourlyItems.size() > 0) {
						// The first hourly item's zone overwrites the model's zone. showWeather
						// and the daily branch also write it, so whichever message runs last
						// decides locationModel.timeZoneId.
						locationModel.timeZoneId = FileHelper.toTimeZoneId(hourlyItems.get(0).timeZone);
						hourlyAdapter.setTimeZoneId(locationModel.timeZoneId);
					}
					notifyHourlyChanged();
					hourlyLoaded = true;
					break;
				case MSG_DAILY:
					dailyItems.clear();
					dailyItems.addAll(pendingDaily);
					// cap nhat timeZoneId cho WeatherFragment
					if (dailyItems.size() > 0) {
						String zoneId = FileHelper.toTimeZoneId(dailyItems.get(0).timeZone);
						dailyAdapter.setTimeZoneId(zoneId);
						locationModel.timeZoneId = zoneId;
					}
					notifyDailyChanged();
					dailyLoaded = true;
					break;
			}
			// The flags are checked after every message, so arrival order doesn't matter. For
			// example, with weather, then daily, then hourly, only the hourly message finds all
			// three set and stops the spinner.
			if (weatherLoaded && dailyLoaded && hourlyLoaded) {
				if (isHome && getActivity() != null) {
					((MainActivity) getActivity()).hideLoading();
				}
				setRefreshing(false);
			}
			super.handleMessage(msg);
		}
	};

	// ====================== Override ======================
	@Override
	public void onItemClick(int position) {
		// A tap on a daily row opens that day's hourly details; day 0 is today.
		if (TextUtils.isEmpty(locationModel.getLocationKey()) || position < 0 || position >= dailyItems.size()) {
			// The range check guards the dailyItems.get call below against a position outside the
			// current list.
			return;
		}
		prepareForNavigation();
		// This newInstance overload takes the location key, zone, the chosen day's epochDateTime
		// and its position. The "more" link uses the overload that starts from the tab index.
		showDetailFragment(HourlyDetailsFragment.newInstance(locationModel.getLocationKey(),
			locationModel.timeZoneId, dailyItems.get(position).epochDateTime, position));
	}

	/**
	 * Left empty: this page uses only the current, hourly and daily callbacks.
	 */
	@Override
	public void onWeatherDetailsLoaded(List<WeatherDetail> weatherDetails, LocationModel locationModel) {

	}

	@Override
	public void onHistoryDetailsLoaded(List<WeatherDetail> weatherDetails, LocationModel locationModel) {

	}

	@Override
	public void onDailyForecastModelsLoaded(List<DailyForecastModel> dailyForecastModels, LocationModel locationModel) {

	}

	// ====================== Other Method =====================
	private void initViews() {
		// Wrapping the text in <u> renders the "more" links underlined.
		textNext24hour.setText(Html.fromHtml("<u>" + getString(R.string.more) + "</u>"));
		textNext10days.setText(Html.fromHtml("<u>" + getString(R.string.more) + "</u>"));
		swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#FFBB18"));
		// A pull-to-refresh goes through refreshWeather, which also handles the offline case.
		swipeRefreshLayout.setOnRefreshListener(() -> refreshWeather());

		// hourly
		hourlyItems = new ArrayList<>();

		// The adapter keeps this list instance, and the handler refills it in place rather than
		// replacing it.
		hourlyAdapter = new HourlyShortAdapter(getContext(), hourlyItems);
		rvHourly.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
		rvHourly.setAdapter(hourlyAdapter);

		// daily
		dailyItems = new ArrayList<>();

		// The adapter reports row taps back to onItemClick on this fragment.
		dailyAdapter = new DailyShortAdapter(getContext(), dailyItems);
		dailyAdapter.setOnItemClickListener(this);

		rvDaily.setLayoutManager(new LinearLayoutManager(getContext()));
		rvDaily.setAdapter(dailyAdapter);
		rvDaily.setNestedScrollingEnabled(false);
	}

	private void loadNativeAd(){
		// One ad is picked at random from the manager's list. When the list is empty,
		// populateNativeAd isn't called and the ad view is left as laid out.
		List<UnifiedNativeAd> nativeAds = NativeAdManager.getInstance().getNativeAds();
		if (!nativeAds.isEmpty()) {
			// nextInt(n) returns 0 to n-1; with 3 ads the index is 0, 1 or 2.
			int index = new Random().nextInt(nativeAds.size());
			UnifiedNativeAd nativeAd = nativeAds.get(index);
			populateNativeAd(nativeAd, nativeAdView);
		}
	}

	private void fetchWeather() {
		// The flags are reset before the request, so the spinner waits for a full new set of three
		// messages.
		weatherLoaded = false;
		dailyLoaded = false;
		hourlyLoaded = false;

		// The listener is registered under the model's id, the key the fetchers look it up by and
		// the same key onDestroy removes.
		ListenerRegistry.getInstance().addListener(this, locationModel.getId());

		// Home and non-home pages send the same action, and the model travels under the
		// "LocationModel" extra.
		Intent intent = new Intent(getContext(), WeatherService.class);
		intent.putExtra("LocationModel", locationModel);
		intent.setAction("action_weather_home");
		requireActivity().startService(intent);
	}

	private void refreshWeather() {
		// A pull-to-refresh sets cacheMode 0, while the home location loaded at creation uses 1.
		locationModel.cacheMode = 0;
		// Offline, no fetch starts and no callback will arrive, so the dialog is shown and the
		// spinner is stopped right here.
		if (AppUtils.isNetworkAvailable(requireContext())) {
			// The home page asks MainActivity to re-resolve its location, while other pages fetch
			// directly with the current model.
			if (isHome) {
				((MainActivity) requireActivity()).refreshLocation(false);
			} else {
				fetchWeather();
			}
		} else {
			((MainActivity) requireActivity()).showNetworkDialog();
			setRefreshing(false);
		}
	}

	private void prepareForNavigation() {
		if (getActivity() != null) {
			((MainActivity) getActivity()).clearCache();
		}
	}

	private void showDetailFragment(BaseFragment fragment) {
		// The detail screen is added over layout_main and put on the back stack, so Back returns
		// here. commitAllowingStateLoss lets the commit go through even after the activity has
		// saved its state.
		requireActivity().getSupportFragmentManager()
			.beginTransaction()
			.add(R.id.layout_main, fragment)
			.addToBackStack(null).commitAllowingStateLoss();
	}

	@SuppressLint("SetTextI18n")
	private void showWeather(CurrentWeather weather) {
		// On null, nothing is redrawn and currentWeather keeps its previous value.
		if (weather == null) return;
		currentWeather = weather;

		// The zone is set before updateDateTime, so the date and time shown follow the location's
		// zone rather than the device's.
		locationModel.timeZoneId = FileHelper.toTimeZoneId(currentWeather.timeZone);

		updateDateTime();
		updateTemperature();

		textWeather.setText(weather.weatherText);
		iconWeather.setImageResource(FileHelper.getWeatherIcon(getContext(), weather.weatherIcon, false));
		iconWeather2.setImageResource(FileHelper.getWeatherIcon(getContext(), weather.weatherIcon, false));

		updateWind();

		// A humidity of 65, for example, shows as "65%".
		textHumidity.setText(weather.humidity + "%");

		updateVisibility();

		textCloudCover.setText(weather.cloudCover + "%");
		// Concatenating with "" turns the UV value into a String for setText.
		textUVIndex.setText("" + weather.uvIndex);
		updatePressure();

		((MainActivity) requireActivity()).applyBackground(weather.weatherIcon);
		// The resolved model goes to MainFragment: it becomes the home entry when this is page 0,
		// and its name the title when this page is the one on screen.
		if (getParentFragment() instanceof MainFragment) {
			((MainFragment) getParentFragment()).updateLocationName(this, locationModel);
		}
	}

	@OnClick(R.id.next_24_hours)
	void next24HoursDetails() {
		// Without a location key, or before the first weather message (currentWeather still
		// null), there is nothing to open in the details screen.
		if (TextUtils.isEmpty(locationModel.getLocationKey()) || currentWeather == null) {
			return;
		}
		prepareForNavigation();
		showDetailFragment(HourlyDetailsFragment.newInstance(locationModel.getTabIndex(),
			locationModel.getLocationKey(), locationModel.timeZoneId, currentWeather.weatherIcon));
	}

	@OnClick(R.id.next_10_days)
	void next10DayDetails() {
		if (TextUtils.isEmpty(locationModel.getLocationKey()) || currentWeather == null) {
			return;
		}
		prepareForNavigation();
		showDetailFragment(DailyDetailsFragment.newInstance(locationModel.getTabIndex(),
			locationModel.getLocationKey(), locationModel.timeZoneId, currentWeather.weatherIcon));
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Views are bound right after inflation, because initViews and the rest of this method use
		// the bound fields.
		View view = inflater.inflate(R.layout.fragment_weather, container, false);
		ButterKnife.bind(this, view);

		preferences = AppPreferences.getInstance();

		initViews();
		// This empty model is kept when there are no arguments or no stored home entry, and then
		// no fetch starts.
		locationModel = new LocationModel();
		if (getArguments() != null) {
			String type = getArguments().getString(ARG_TYPE);
			if (HOME_TYPE.equals(type)) {
				isHome = true;
				// The home location is stored as a string under "home_location_model" and parsed
				// by AppUtils.parseLocationModel.
				String locationString = AppPreferences.getInstance().getString("home_location_model", null);
				if (!TextUtils.isEmpty(locationString)) {
					try {
						locationModel = AppUtils.parseLocationModel(locationString);
						// The fixed id "home" is the key under which fetchWeather registers and
						// onDestroy looks the listener up.
						locationModel.setId("home");
						locationModel.cacheMode = 1;
						// Without a location key no fetch starts here. The page stays empty until
						// setLocation or refreshLocation supplies a model.
						if (!TextUtils.isEmpty(locationModel.getLocationKey())) {
							fetchWeather();
						}
					} catch (JSONException e) {
						// On a parse failure the trace is printed and locationModel remains the
						// empty default created above.
						e.printStackTrace();
					}
				}

				View btnSelectNotification = view.findViewById(R.id.btn_select_notification);
				btnSelectNotification.setVisibility(View.VISIBLE);
				// Only the home page shows this button, which opens WidgetsFragment as a detail
				// screen.
				btnSelectNotification.setOnClickListener(v -> showDetailFragment(new WidgetsFragment()));
			} else {
				// These keys match the ones newInstance writes.
				locationModel.setTabIndex(getArguments().getInt("tab_"));
				locationModel.setId(getArguments().getString("location_id"));
				locationModel.setLocationKey(getArguments().getString("location_key"));
				locationModel.address = getArguments().getString("location_address");
				locationModel.setType(type);
				fetchWeather();
			}
			// The ad is loaded only when the fragment has arguments.
			loadNativeAd();
		}

		return view;
	}

	@Override
	public void onDailyForecastLoaded(List<DailyForecast> dailyforecasts, LocationModel locationModel) {
		// handler is null after onDestroy, so callbacks arriving later are dropped here.
		if (handler != null) {
			// The list is stored in a field and read by the handler, while the message itself
			// carries only the code.
			pendingDaily = dailyforecasts;
			handler.sendEmptyMessage(MSG_DAILY);
		}
	}

	@Override
	public void onCurrentWeatherLoaded(CurrentWeather weather, LocationModel locationModel) {
		if (handler != null) {
			// The callback's model replaces the field before the message is sent. showWeather then
			// sets this model's zone and passes it on to MainFragment.
			this.locationModel = locationModel;
			handler.sendMessage(handler.obtainMessage(MSG_WEATHER, weather));
		}
	}

	@Override
	public void onHourlyForecastLoaded(List<HourlyForecast> hourlyForecasts, LocationModel locationModel) {
		if (handler != null) {
			pendingHourly = hourlyForecasts;
			handler.sendEmptyMessage(MSG_HOURLY);
		}
	}

	@Override
	public void onDestroy() {
		// After pages shift, another page may have taken this id over; only this page's own entry
		// is removed.
		if (locationModel != null && locationModel.getId() != null
			&& ListenerRegistry.getInstance().getForecastListener(locationModel.getId()) == this) {
			ListenerRegistry.getInstance().removeListener(locationModel.getId());
		}

		// With the handler nulled, the null checks in the callbacks ignore any later data.
		handler = null;
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// Drops the ad view reference once the view hierarchy is torn down.
		nativeAdView = null;
		super.onDestroyView();
	}

	void updateDateTime() {
		// Skips the update when the views are not bound.
		if (textDate == null || textTime == null) return;
		if (locationModel == null) return;

		if (locationModel.timeZoneId == null) {
			// Until a zone has been resolved from loaded data, the device's default zone is used.
			locationModel.timeZoneId = TimeZone.getDefault().getID();
		}
		String timeFormat = AppUtils.getTimePattern();

		// The date uses a fixed pattern, while the time pattern comes from
		// AppUtils.getTimePattern.
		textDate.setText(FileHelper.formatTime(locationModel.timeZoneId, "EEE, MMM dd"));

		final String time = FileHelper.formatTime(locationModel.timeZoneId, timeFormat);

		// In 24-hour mode the whole string is shown. Otherwise it is split at spaces: a time
		// string such as "07:45 PM" yields "07:45" for textTime and "PM" for textAmPm.
		if (AppPreferences.getInstance().getBoolean("is_24h_format", false)) {
			textAmPm.setVisibility(View.GONE);
			textTime.setText(time);
		} else {
			textAmPm.setVisibility(View.VISIBLE);
			String[] timeSplit = time.split(" ");
			textTime.setText(timeSplit[0]);
			textAmPm.setText(timeSplit[1]);
		}
	}

	void updatePressure() {
		if (currentWeather == null) return;

		textPressure.setText(TemperatureFormat.formatPressure(currentWeather.pressure));
	}

	@SuppressLint("SetTextI18n")
	void updateTemperature() {
		final Context context = getContext();
		if (context == null || currentWeather == null) return;

		// Appending "" turns whatever formatTemperature returns into a String for setText.
		textTemperature.setText(TemperatureFormat.formatTemperature(currentWeather.temperature) + "");
		textTempUnit.setText(TemperatureFormat.getTemperatureUnit(context));

		String max = getResources().getString(R.string.max);
		String min = getString(R.string.min);

		// Builds one line from the localized max label and value, " ~ ", and the min label and
		// value, with R.string._do after each value.
		textTempMinMax.setText(
			max + " " + TemperatureFormat.formatTemperature(currentWeather.maxTemperature) + getResources().getString(R.string._do) + " ~ "
				+ min + " " + TemperatureFormat.formatTemperature(currentWeather.minTemperature) + getString(R.string._do));
		textDewPoint.setText(TemperatureFormat.formatTemperature(currentWeather.dewPoint) + TemperatureFormat.getTemperatureUnit(context));
	}

	@SuppressLint("SetTextI18n")
	void updateWind() {
		if (currentWeather == null) return;

		String strWind = "Wind:";
		try {
			// Fragment.getResources throws IllegalStateException when the fragment is not attached
			// to a context; the English "Wind:" is then used instead.
			strWind = getResources().getString(R.string.wind);
		} catch (IllegalStateException ignored) {

		}
		// The result reads as the label, the direction, a comma, then the formatted speed.
		textWind.setText(strWind + " " + currentWeather.windDirection + ", " + TemperatureFormat.formatWindSpeed(currentWeather.windSpeed));
	}

	void updateVisibility() {
		if (currentWeather == null) return;

		textVisibility.setText(TemperatureFormat.formatVisibility(currentWeather.visibility));
	}

	/**
	 * The type goes under ARG_TYPE, so a home-type model makes the created fragment take the home
	 * path in onCreateView.
	 */
	public static WeatherFragment newInstance(LocationModel locationModel) {
		Bundle args = new Bundle();
		// onCreateView reads each of these keys back into a new LocationModel.
		args.putInt("tab_", locationModel.getTabIndex());
		args.putString("location_id", locationModel.getId());
		args.putString("location_key", locationModel.getLocationKey());
		args.putString("location_address", locationModel.address);
		args.putString(ARG_TYPE, locationModel.getType());
		WeatherFragment fragment = new WeatherFragment();
		fragment.setArguments(args);
		return fragment;
	}

	void refreshLocation(LocationModel locationModel) {
		// A null argument keeps the current model, and the weather is fetched again either way.
		if (locationModel != null) {
			this.locationModel = locationModel;
		}
		fetchWeather();
	}

	void setLocation(LocationModel locationModel) {
		// Same rule as refreshLocation: null keeps the current model, and a fetch always follows.
		if (locationModel != null) {
			this.locationModel = locationModel;
		}
		fetchWeather();
	}

	private void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
		// The ad view is made visible before its asset views are registered and filled.
		adView.setVisibility(View.VISIBLE);

		// Set ad assets.
		adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
		adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
		adView.setIconView(adView.findViewById(R.id.ad_icon));
		adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
		adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
		((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
		((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

		NativeAd.Image icon = nativeAd.getIcon();

		// An ad without an icon hides the icon view entirely.
		if (icon == null) {
			adView.getIconView().setVisibility(View.GONE);
		} else {
			((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
			adView.getIconView().setVisibility(View.VISIBLE);
		}

		// The rating and the advertiser share one slot. A present rating is shown; otherwise the
		// advertiser name is shown, or the slot is made INVISIBLE so it still keeps its space.
		if (nativeAd.getStarRating() == null) {
			adView.getStarRatingView().setVisibility(View.GONE);
			if (nativeAd.getAdvertiser() == null) {
				adView.getAdvertiserView().setVisibility(View.INVISIBLE);
			} else {
				((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
				adView.getAdvertiserView().setVisibility(View.VISIBLE);
			}
		} else {
			((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
			adView.getStarRatingView().setVisibility(View.VISIBLE);
		}

		// set view native with data object nativeAd
		adView.setNativeAd(nativeAd);
	}

	/**
	 * Returns -1 until a current-weather message has been shown.
	 */
	public int getWeatherCode() {
		if (currentWeather != null) {
			return currentWeather.weatherIcon;
		} else return -1;
	}

	void notifyDailyChanged() {
		dailyAdapter.notifyDataSetChanged();
	}

	void notifyHourlyChanged() {
		hourlyAdapter.notifyDataSetChanged();
	}

	void refreshDateTime() {
		updateDateTime();
	}

	void updateMoreLinks() {
		textNext24hour.setText(Html.fromHtml("<u>" + getString(R.string.more) + "</u>"));
	}

	void setRefreshing(boolean refreshing) {
		swipeRefreshLayout.setRefreshing(refreshing);
	}
}

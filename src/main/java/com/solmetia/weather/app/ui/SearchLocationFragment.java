/*
 * Shows a search box over a list of places and hands the place the user picks back to whoever
 * created the fragment. Each change in the query goes to searchLocation. It clears the list on
 * empty text, warns when offline, or starts LocationSearch. Results come back through
 * onSearchResults, which drops stale keywords, retries an empty first result with
 * searchLocationsEn, and posts the rest to the handler. The handler refills the shared list on the
 * main thread. Tapping a row pops the fragment off the back stack and passes the place to the
 * LocationSelectListener given to newInstance.
 */
package com.solmetia.weather.app.ui;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.weather.fetch.LocationSearch;

import app.weather.listener.ListenerRegistry;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bstech.weatherlib.models.LocationModel;
import com.solmetia.weather.app.prefs.AppUtils;
import com.solmetia.weather.app.ui.adapters.LocationAdapter;
import com.solmetia.weather.app.ui.views.AVLoadingIndicatorView;
import com.weatherteam.rainy.forecast.radar.widgets.R;

import java.util.ArrayList;
import java.util.List;

public class SearchLocationFragment extends BaseFragment implements
    LocationSearch.LocationSearchCallback, LocationAdapter.LocationActionListener {

  /**
   * The only message code the handler acts on; any other message goes straight to the base
   * Handler.
   */
  private static final int MSG_UPDATE_LIST = 21;

  @BindView(R.id.toolbar)
  Toolbar toolbar;

  @BindView(R.id.search_view)
  SearchView searchView;

  @BindView(R.id.loading_indicator_view)
  AVLoadingIndicatorView loadingIndicatorView;

  @BindView(R.id.rv_location)
  RecyclerView rvLocation;

  private LocationAdapter adapter;
  /**
   * Changed only by the handler and by searchLocation; the positions the adapter reports index
   * into this list.
   */
  private List<LocationModel> locations = new ArrayList<>();

  /**
   * Set only through newInstance and may be null, in which case picking a place just closes the
   * screen.
   */
  private LocationSelectListener listener;

  // Results arrive off the main thread; the list is refilled and refreshed here, on the main
  // thread.
  @SuppressLint("HandlerLeak")
  private Handler handler = new Handler() {
    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
      if (msg.what == MSG_UPDATE_LIST) {
        locations.clear();
        locations.addAll((List<LocationModel>) msg.obj);
        loadingIndicatorView.hide();
        // Jumping back to the first row makes a new result set start from its top rather than from
        // the old scroll offset.
        rvLocation.scrollToPosition(0);
        adapter.notifyDataSetChanged();
      }
      super.handleMessage(msg);
    }
  };

  @Override
  public void navigateBack() {
    searchView.onActionViewCollapsed();
    requireActivity().getSupportFragmentManager().popBackStack();
  }

  @Override
  public void onSelectClick(int position) {
    LocationModel selected = locations.get(position);

    navigateBack();

    if (listener != null) {
      // The current time in milliseconds, as a decimal string, becomes the id, so picking the same
      // place twice yields two different ids.
      selected.setId("" + System.currentTimeMillis());
      listener.onLocationSelected(selected);
    }
  }

  /**
   * Left empty: delete clicks have no effect on search results.
   */
  @Override
  public void onDeleteClick(int position) {
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_search_location, container, false);
    ButterKnife.bind(this, view);
    // The search listener attaches here and detaches in onDestroy, so the two must stay paired.
    ListenerRegistry.getInstance().attach(this);

    toolbar.setNavigationIcon(R.drawable.ic_back);
    toolbar.setNavigationOnClickListener(view1 -> navigateBack());

    loadingIndicatorView.hide();
    searchView.onActionViewExpanded();
    SearchManager searchManager = (SearchManager) requireActivity().getSystemService(
        Context.SEARCH_SERVICE);
    searchView.setSearchableInfo(
        searchManager.getSearchableInfo(requireActivity().getComponentName()));
    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextChange(String newText) {
        // Every keystroke starts a search. Trimming makes "paris " and "paris" the same keyword,
        // and text made only of spaces counts as empty.
        searchLocation(newText.trim());
        return true;
      }

      @Override
      public boolean onQueryTextSubmit(String query) {
        // Submitting only drops focus, since the text-change handler has already searched for the
        // final text; returning true marks the submit as handled.
        searchView.clearFocus();
        return true;
      }
    });

    // The adapter shares the same list object that the handler clears and refills, so that list
    // must never be replaced.
    adapter = new LocationAdapter(locations, this, true);
    rvLocation.setLayoutManager(new LinearLayoutManager(getActivity()));
    rvLocation.setAdapter(adapter);

    return view;
  }

  @Override
  public void onDestroy() {
    ListenerRegistry.getInstance().detach();
    handler = null;
    super.onDestroy();
  }

  public static SearchLocationFragment newInstance(
      LocationSelectListener listener) {
    SearchLocationFragment fragment = new SearchLocationFragment();
    fragment.listener = listener;
    return fragment;
  }

  /**
   * On an empty keyword the list is cleared at once. Otherwise the spinner shows until the handler
   * receives results, or it hides again with a toast when there is no network.
   */
  private void searchLocation(String keyword) {
    if (keyword.isEmpty()) {
      loadingIndicatorView.hide();
      locations.clear();
      adapter.notifyDataSetChanged();
    } else {
      loadingIndicatorView.show();
      if (AppUtils.isNetworkAvailable(requireContext())) {
        LocationSearch.searchLocations(getContext(), keyword);
      } else {
        loadingIndicatorView.hide();
        Toast.makeText(getContext(), R.string.network_not_found, Toast.LENGTH_SHORT).show();
      }
    }
  }

  @Override
  public void onSearchResults(List<LocationModel> locations, String keyword, boolean fromEn) {
    // A result is used only if its keyword still equals the trimmed query. So a slow reply for
    // "par" is ignored once the box holds "paris".
    if (keyword.equals(searchView.getQuery().toString().trim())) {
      // An empty result not flagged fromEn triggers the searchLocationsEn search. A result flagged
      // fromEn is always shown, even when empty.
      if (!fromEn && locations.isEmpty()) {
        LocationSearch.searchLocationsEn(getContext(), keyword);
      } else {
        // Null after onDestroy, so results arriving after that are dropped.
        if (handler != null) {
          handler.obtainMessage(MSG_UPDATE_LIST, locations).sendToTarget();
        }
      }
    }
  }

  /**
   * Receives the chosen place after the search screen has been popped off the back stack.
   */
  public interface LocationSelectListener {
    void onLocationSelected(LocationModel location);
  }
}

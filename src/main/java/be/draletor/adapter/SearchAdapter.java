/*
 * Lists address suggestions for a search screen and rebuilds its whole item list from shared state
 * on every getCount and getItem call. The first entry is always the user's latest location,
 * followed by the last autocomplete results, each wrapped in an AddressHolder. For the
 * dropoff-search type, each result is also checked against the local promotion manager using the
 * pickup location. getView renders the address and colours the row by promotion or
 * current-location state. A click posts a SearchItemSelectedEvent on the bus, resolving the result
 * through the location controller first if needed.
 */
package be.draletor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.listener.SearchItemSelectedEvent;
import be.draletor.model.SearchResult;
import be.draletor.model.api.LocalPromotion;
import be.draletor.model.api.Location;
import be.draletor.util.BusProvider;
import be.draletor.util.Log;

import bolts.Continuation;
import bolts.Task;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.caverock.androidsvg.SVG;
import com.google.android.gms.maps.model.LatLng;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class SearchAdapter extends BaseAdapter implements View.OnClickListener {
	private Context mContext;
    private int mSearchType;
	private LayoutInflater inflater;
    /**
     * Search types passed to the constructor. Only SEARCH_TYPE_DROPOFF_SEARCH changes behaviour
     * here, by turning on the promotion lookup in convert.
     */
    public static final int SEARCH_TYPE_PICKUP = 0;
    public static final int SEARCH_TYPE_DROPOFF_SEARCH = 1;
    public static final int SEARCH_TYPE_DROPOFF_ESTIMATE = 2;

    /**
     * Downloads the SVG at holder.image on a Bolts background thread and draws it over a white
     * fill onto a bitmap the size of the SVG document, rounded up; a 23.2 by 16 document gives a
     * 24 by 16 bitmap. The task yields null when there is no image URL or the document has no
     * width, which getDocumentWidth reports as -1. Network or parse errors fault the task instead.
     */
    public Task<Bitmap> getPromotionDrawable(final AddressHolder holder){
        return Task.callInBackground(new Callable<Bitmap>() {
            public Bitmap call() throws Exception {
                Bitmap newBM = null;
                if(holder.image != null) {
                    URL url = new URL(holder.image);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    InputStream inputStream = urlConnection.getInputStream();
                    SVG svg = SVG.getFromInputStream(inputStream);
                    if (svg.getDocumentWidth() != -1) {
                        newBM = Bitmap.createBitmap((int) Math.ceil(svg.getDocumentWidth()), (int) Math.ceil(svg.getDocumentHeight()), Bitmap.Config.ARGB_8888);
                        Canvas bmcanvas = new Canvas(newBM);
                        bmcanvas.drawRGB(255, 255, 255);
                        svg.renderToCanvas(bmcanvas);
                    }
                }
                return newBM;
            }
        });
    }

    /**
     * Wraps each result in a non-location AddressHolder, keeping input order. For dropoff search
     * it asks for a promotion between the pickup coordinates and the result's coordinates and
     * attaches any that is found, which later tints the row. That path needs a pickup location to
     * be set.
     */
    public List<AddressHolder> convert(ArrayList<SearchResult> lastAutoCompleteResults){
        List<AddressHolder> list = new ArrayList<AddressHolder>();

        for(SearchResult address : lastAutoCompleteResults){
            if(mSearchType == SEARCH_TYPE_DROPOFF_SEARCH){
                Location fromLocation = TaxiSingleton.getInstance().getServiceRequestManager().getFromLocation();
                LocalPromotion localPromotion = TaxiSingleton.getInstance().getLocalPromotionManager().getLocalPromotion(fromLocation.getCoordinates(), new LatLng(address.getLatitude(),address.getLongitude()));
                if(localPromotion != null){
                    Log.i("Client","We found a local promotion for this");
                    list.add(new AddressHolder(address, false, localPromotion, null));
                }else{
                    list.add(new AddressHolder(address, false, null, null));
                }
            }else{
                list.add(new AddressHolder(address, false, null, null));
            }
        }

        return list;
    }

    public class AddressHolder {
		public SearchResult address;
		public boolean isMyLocation = false;
        public String image = null;
        public LocalPromotion promotion = null;

		public AddressHolder(SearchResult address, boolean isMyLocation, LocalPromotion promotion, String image) {
			this.address = address;
			this.isMyLocation = isMyLocation;
            this.image = image;
            this.promotion = promotion;
		}
	}

	public SearchAdapter(Context context, int mSearchType) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);
        this.mSearchType = mSearchType;
	}

    /**
     * Builds a new list on each call: first a SearchResult with place id PLACE_ID_MY_LOCATION at
     * the user's latest coordinates, then the converted autocomplete results. Because getCount,
     * getItem and getView all call this, each call repeats the promotion lookups, and each needs a
     * latest user location.
     */
    public List<AddressHolder> getAddressList()
    {

        List<AddressHolder> searchList = new ArrayList<AddressHolder>();

        SearchResult address = new SearchResult(null, "PLACE_ID_MY_LOCATION");
        LatLng loc = TaxiSingleton.getInstance().getLatestUserLocation();
        address.setLatitude(loc.latitude);
        address.setLongitude(loc.longitude);

        searchList.add(new AddressHolder(address, true, null, null));
        searchList.addAll(convert(TaxiSingleton.getInstance().getLocController().getLastAutoCompleteResults()));

        return searchList;
    }

	@Override
	public int getCount() {
		return getAddressList().size();
	}

	@Override
	public AddressHolder getItem(int position) {
		return getAddressList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return TaxiSingleton.getInstance().getLocController().getLastAutoCompleteResults().hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_row_searchview, parent,
					false);
		}
		final SearchViewHolder holder = SearchViewHolder.get(convertView);

		final AddressHolder item = getItem(position);

        if(item != null) {

            if (item.address.isMyLocation()) {
                holder.title.setText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_CURRENTLOCATION));
                holder.subtitle.setVisibility(View.GONE);
            } else {
                String fullAddress = item.address.getHumanReadable();
                // Splits at the first comma-space, so "Station Road 1, 1000 Brussels, Belgium"
                // gives title "Station Road 1" and subtitle "1000 Brussels, Belgium". Without a
                // comma-space the whole text is the title. Visibility is set in both branches
                // because a recycled row may still have the other state.
                if (fullAddress.indexOf(", ") != -1) {
                    String title = fullAddress.substring(0, fullAddress.indexOf(", "));
                    String subtext = fullAddress.substring(fullAddress.indexOf(", ") + 2);
                    holder.title.setText(title);
                    holder.subtitle.setVisibility(View.VISIBLE);
                    holder.subtitle.setText(subtext);
                } else {
                    holder.title.setText(fullAddress);
                    holder.subtitle.setVisibility(View.GONE);
                }
            }

            // The image loads off the UI thread and is applied through UI_THREAD_EXECUTOR. A
            // faulted task leaves the current image in place.
            if(item.image != null){
                getPromotionDrawable(item).continueWith(new Continuation<Bitmap, Object>() {
                    @Override
                    public Object then(Task<Bitmap> task) throws Exception {
                        if(!task.isFaulted()){
                            holder.listRowImg.setImageBitmap(task.getResult());
                        }
                        return null;
                    }
                },Task.UI_THREAD_EXECUTOR);
            }


        }else{
            holder.title.setText(convertView.getContext().getString(R.string.KEY_CURRENTLOCATION));
        }

		holder.container.setOnClickListener(this);
		holder.container.setTag(position);

        //Determine if we have a promotion or we have a current location

        if(item.promotion != null){
            holder.container.setBackgroundResource(R.color.promotion);
        }else{
            holder.container.setBackgroundResource(R.color.new_white);
        }

        // The current-location tint comes after the promotion or white background and overrides
        // it, so the location row shows light_tint even if it carries a promotion.
        if(item.isMyLocation){
            holder.container.setBackgroundResource(R.color.light_tint);
            holder.title.setTextColor(mContext.getResources().getColor(R.color.new_white));
            holder.listRowImg.setImageResource(R.drawable.ic_arrow_small_white);
        }else{
            // Other rows get back the title colours and image captured when the holder was made,
            // which undoes the white text and arrow a recycled location row may still show.
            holder.title.setTextColor(holder.defaultTitleColors);
            holder.listRowImg.setImageDrawable(holder.defaultImg);
        }

		return convertView;
	}

	@Override
	public void onClick(View v) {
		int pos = (Integer) v.getTag();
		SearchResult adr = getItem(pos).address;
		// Unresolved results are looked up through the location controller before posting. A
		// failed lookup is only logged and posts nothing. No executor is passed, so the
		// continuation runs wherever Bolts completes the lookup.
		if (!adr.isResolved()) {
			TaxiSingleton
					.getInstance()
					.getLocController()
					.getSearchResult(adr)
					.continueWith(new Continuation<SearchResult, Object>() {
						@Override
						public Object then(Task<SearchResult> task)
								throws Exception {
							if (task.isFaulted()) {
								Log.i("Client", "Search result lookup failed");
								return null;
							}
							BusProvider.getInstance().post(
									new SearchItemSelectedEvent(task.getResult()));
							return null;
						}
					});
		} else {
            BusProvider.getInstance().post(new SearchItemSelectedEvent(adr));
        }
	}

	public static final class SearchViewHolder {

		@InjectView(R.id.list_row_nav_text)
		public TextView title;
        @InjectView(R.id.list_row_nav_text_secondary)
        TextView subtitle;
        @InjectView(R.id.list_row_nav_container)
		public LinearLayout container;
        @InjectView(R.id.list_row_img)
		ImageView listRowImg;
		ColorStateList defaultTitleColors;
		Drawable defaultImg;

		public SearchViewHolder(View view) {
			// Captures the layout's initial title colours and image before any binding changes
			// them, so getView can restore them on reused rows; this must follow inject, which
			// fills title and listRowImg.
			ButterKnife.inject(this, view);
			defaultTitleColors = title.getTextColors();
			defaultImg = listRowImg.getDrawable();
			view.setTag(this);
		}

		public static SearchViewHolder get(View v) {
			return v.getTag() instanceof SearchViewHolder ? (SearchViewHolder) v
					.getTag() : new SearchViewHolder(v);
		}
	}

}

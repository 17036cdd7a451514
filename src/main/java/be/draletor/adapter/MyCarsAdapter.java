/*
 * Supplies rows for a list of the user's cars. It reads the list afresh on each call from the car
 * controller held by TaxiSingleton and keeps no copy of its own. getView reuses or inflates a row,
 * binds it through a tag-cached MyCarsViewHolder and shows type plus model. It checks the radio
 * button only for the car whose object id matches the current Parse user's taxidata entry. remove
 * drops a car from that shared list and asks ParseHelper to delete it by object id; as with any
 * BaseAdapter, the list redraws only after notifyDataSetChanged.
 */
package be.draletor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.helpers.ParseHelper;
import be.draletor.util.Log;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.parse.ParseObject;
import com.parse.ParseUser;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class MyCarsAdapter extends BaseAdapter implements View.OnClickListener {
    private LayoutInflater inflater;

    DateTimeFormatter fmt = DateTimeFormat.forPattern("d MMMM yyyy");

	public MyCarsAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return TaxiSingleton.getInstance().getMyCarsController().getMyCars().size();
	}

	@Override
	public ParseObject getItem(int position) {
		return TaxiSingleton.getInstance().getMyCarsController().getMyCars().get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids come from the car object's hashCode rather than from its position.
		return TaxiSingleton.getInstance().getMyCarsController().getMyCars().get(position).hashCode();
	}

	public void remove(ParseObject entity) {
        // Removing from the shared list first means getCount and getItem stop returning the car
        // before the delete call is made.
        TaxiSingleton.getInstance().getMyCarsController().getMyCars().remove(entity);
        ParseHelper.deleteCar(entity.getObjectId());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_row_mycars, parent,
					false);
		}
		final MyCarsViewHolder holder = MyCarsViewHolder.get(convertView);

		final ParseObject data = getItem(position);
		
		holder.title.setText(data.getString("cartype") + " " + data.getString("carmodel"));

        ParseUser user = ParseUser.getCurrentUser();

        holder.radiobtn.setOnClickListener(null);

        // A user without a taxidata entry has no selected car, so every row is unchecked;
        // otherwise only the row whose objectId equals taxidata's is checked. Every branch sets
        // the state explicitly because a recycled row would otherwise keep its previous car's
        // checked state.
        if(user.containsKey("taxidata")) {
            ParseObject taxidata = user.getParseObject("taxidata");
            if(taxidata.getObjectId().equals(data.getObjectId())) {
                holder.radiobtn.setChecked(true);
            } else {
                holder.radiobtn.setChecked(false);
            }
        }else{
            holder.radiobtn.setChecked(false);
        }
		
		return convertView;
	}

	@Override
	public void onClick(View v) {
		Log.i("Client", "Item clicked");
	}
	
    public static final class MyCarsViewHolder {

        @InjectView(R.id.list_row_mycars_top_text)
        public TextView title;
        @InjectView(R.id.list_row_mycars_radiobutton)
        public RadioButton radiobtn;
		@InjectView(R.id.list_row_mycars_container)
		public RelativeLayout container;
		@InjectView(R.id.list_row_mycars_delete)
		public TextView delete;

        /**
         * Storing itself as the row's tag lets get return the same holder when the row is
         * recycled, so the views are looked up only once per row.
         */
        public MyCarsViewHolder(View view) {
            ButterKnife.inject(this, view);
            view.setTag(this);
        }

        public static MyCarsViewHolder get(View v) {
            return v.getTag() instanceof MyCarsViewHolder ? (MyCarsViewHolder) v
                    .getTag() : new MyCarsViewHolder(v);
        }
    }

}

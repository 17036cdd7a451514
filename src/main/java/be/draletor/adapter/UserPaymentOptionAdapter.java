/*
 * Lists the user's payment options, read on every call from the payments manager held by
 * TaxiSingleton. getView reuses or inflates a credit card row and takes its holder from the row
 * tag. It then gives the row's UserPaymentOptionView a new UserPaymentOptionViewModel built from
 * that option and the row's resources. The flag given at construction is handed unchanged to every
 * view model.
 */
package be.draletor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.model.api.UserPaymentOption;
import be.draletor.view.client.UserPaymentOptionView;
import be.draletor.viewmodel.UserPaymentOptionViewModel;

import butterknife.ButterKnife;
import butterknife.InjectView;

public class UserPaymentOptionAdapter extends BaseAdapter {
	private LayoutInflater inflater;

    private Context mContext;

    private boolean mShouldReturnCardData;

	public UserPaymentOptionAdapter(Context context, boolean shouldReturnCardData) {
        this.mShouldReturnCardData = shouldReturnCardData;
        this.mContext = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return TaxiSingleton.getInstance().getPaymentsManager().getUserPaymentOptions().size();
	}

	@Override
	public UserPaymentOption getItem(int position) {
		return TaxiSingleton.getInstance().getPaymentsManager().getUserPaymentOptions().get(position);
	}

	@Override
	public long getItemId(int position) {
		return TaxiSingleton.getInstance().getPaymentsManager().getUserPaymentOptions().get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_row_creditcard, parent,
					false);
		}
		final UserPaymentOptionsHolder holder = UserPaymentOptionsHolder.get(convertView);

		final UserPaymentOption data = getItem(position);

        // A new view model is created on each bind rather than reused, from the recycled view, its
        // resources, this row's option and the stored flag; the null and false arguments are the
        // same for every row.
        holder.viewUserPayment.setViewModel(new UserPaymentOptionViewModel(holder.viewUserPayment, convertView.getResources(), null, data, mShouldReturnCardData, false));

		return convertView;
	}
	
    public static final class UserPaymentOptionsHolder {

        @InjectView(R.id.view_payment)
        public UserPaymentOptionView viewUserPayment;

        /**
         * Tagging the row with this holder lets get find it again on reuse, so the view is looked
         * up only once per row.
         */
        public UserPaymentOptionsHolder(View view) {
            ButterKnife.inject(this, view);
            view.setTag(this);
        }

        public static UserPaymentOptionsHolder get(View v) {
            return v.getTag() instanceof UserPaymentOptionsHolder ? (UserPaymentOptionsHolder) v
                    .getTag() : new UserPaymentOptionsHolder(v);
        }
    }

}

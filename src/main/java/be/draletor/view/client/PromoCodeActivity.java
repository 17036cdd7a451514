/*
 * Screen for entering and checking a promo code, driven by a PromoCodeChooserViewModel that gets
 * this activity and its resources. The activity offers public methods to show or hide the validate
 * and use-code buttons, write a validity or error message, open the suffix dialog, and return a
 * chosen code. A suffix picked in the dialog arrives through onPromoSuffixSelected, which closes
 * the dialog and hands the suffix back to the model for a new check.
 */
package be.draletor.view.client;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.databinding.ActivityPromocodeBinding;
import be.draletor.model.PromoCode;
import be.draletor.viewmodel.PromoCodeChooserViewModel;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rengwuxian.materialedittext.MaterialEditText;

public class PromoCodeActivity extends ClientActivity implements PromoSuffixDialogFragment.PromoSuffixDialogListener {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.toolbar_title)
    TextView mToolbarTitle;

    @InjectView(R.id.entercode_code)
    MaterialEditText mCode;

    @InjectView(R.id.btn_validate)
    Button btnValidate;
    @InjectView(R.id.btn_use_code)
    Button btnUseCode;

    @InjectView(R.id.txt_promocode_validity)
    TextView txtPromocodeValidity;

    private PromoCodeChooserViewModel mViewModel;
    private PromoSuffixDialogFragment mPromoSuffixDialogFragment;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promocode);

        mViewModel = new PromoCodeChooserViewModel(this, getResources());
        ActivityPromocodeBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_promocode);
        binding.setViewModel(mViewModel);

        ButterKnife.inject(this);

        TaxiSingleton.getInstance();
        TaxiSingleton.trackScreen("promocode-add");

        mContext = getApplicationContext();

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(getString(R.string.KEY_PROMOCODE));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Puts the PromoCode into the launching intent under promocode and finishes with the custom
     * result code 9012 rather than RESULT_OK, so the caller must compare against 9012.
     */
    public void useCode(PromoCode code) {
        Intent data = getIntent();
        data.putExtra("promocode", code);
        setResult(9012, data);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                this.finish();
                break;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Keeps the dialog in mPromoSuffixDialogFragment so onPromoSuffixSelected can dismiss it; each
     * call replaces the field with a new instance.
     */
    public void showSuffixDialog() {
        FragmentManager fm = getSupportFragmentManager();
        mPromoSuffixDialogFragment = PromoSuffixDialogFragment.newInstance();
        mPromoSuffixDialogFragment.show(fm, "fragment_promo_suffix");
    }

    /**
     * Writes the invalid-promocode string; setPromocodeValidity writes into the same TextView, so
     * the latest call wins.
     */
    public void showError() {
        txtPromocodeValidity.setText(getString(R.string.KEY_ERROR_PROMOCODE_INVALID));
    }

    /**
     * Needs showSuffixDialog to have run first; if the field is still null, dismiss throws a
     * NullPointerException.
     */
    @Override
    public void onPromoSuffixSelected(String suffix) {
        mPromoSuffixDialogFragment.dismiss();
        mViewModel.revalidateWithSuffix(suffix);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden button takes no layout space; showValidateButton
     * works the same way.
     */
    public void showUseCodeButton(boolean visible) {
        if (visible) {
            btnUseCode.setVisibility(View.VISIBLE);
        } else {
            btnUseCode.setVisibility(View.GONE);
        }
    }

    public void showValidateButton(boolean visible) {
        if (visible) {
            btnValidate.setVisibility(View.VISIBLE);
        } else {
            btnValidate.setVisibility(View.GONE);
        }
    }


    public void setPromocodeValidity(String validity) {
        txtPromocodeValidity.setText(validity);
    }
}

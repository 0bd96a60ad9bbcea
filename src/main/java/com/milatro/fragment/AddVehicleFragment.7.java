package com.milatro.fragment;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.milatro.BaseFragment;
import com.milatro.R;
import com.milatro.beans.VehicleDetailsBean;
import com.milatro.listener.AsyncTaskCompleteListener;
import com.milatro.utils.Preferences;
import com.milatro.utils.ServiceCallHelper;
import com.elvalia.APIRequest;
import com.elvalia.ServiceResponse;
import java.math.BigDecimal;

public class AddVehicleFragment extends BaseFragment implements AsyncTaskCompleteListener<ServiceResponse>
{

    /**
     * This is static, so the selected page is shared by every instance of this fragment and
     * survives recreation.
     */
    private static int lastSelected = 0;
    private LinearLayout llBack;
    private ImageView imgHome;
    private EditText edtVinCode;
    private TextView lblListCharge, lblHotlist, txtListingCharge, txtHotlistCharge, txtTotalAmmount;
    private VehicleDetailsBean vehicleDetailsBean;
    private int listFee = 0, listWithoutReservePrice = 0, hotListFee = 0, relistFee = 0;
    private boolean isRelist = false;

    /**
     * Fills the fee labels and the total from the fee fields and the loaded vehicle. The fee
     * fields stay 0 until they are assigned, so calling this earlier shows $0 amounts. With no
     * vehicle loaded, the without-reserve charge is always used.
     */
    private void checkListFee()
    {
        if (isRelist)
        {
            if (vehicleDetailsBean != null)
            {
                if (vehicleDetailsBean.getReserve_price() != null && !vehicleDetailsBean.getReserve_price().equals(""))
                {
                    String price = vehicleDetailsBean.getReserve_price();
                    if (vehicleDetailsBean.getReserve_price().contains("."))
                    {
                        // In relist mode the reserve price is cut at the first '.', so "1500.75"
                        // becomes "1500" before it is parsed.
                        price = vehicleDetailsBean.getReserve_price().trim().substring(0, vehicleDetailsBean.getReserve_price().trim().indexOf('.'));
                    }
                    BigDecimal reservePrice = new BigDecimal(price);
                    // Only a whole-dollar reserve above zero counts as having a reserve. "0.50"
                    // gives intValue() 0 and falls to the without-reserve charge.
                    if (reservePrice.intValue() > 0)
                    {
                        lblListCharge.setText(getString(R.string.text_listing_charge_with_reserve_price));
                        txtListingCharge.setText(getResources().getString(R.string.text_dollar_sign)+listFee);
                    }
                    else
                    {
                        lblListCharge.setText(getString(R.string.text_listing_charge_without_reserve_price));
                        txtListingCharge.setText(getResources().getString(R.string.text_dollar_sign)+listWithoutReservePrice);
                    }
                }
                else
                {
                    lblListCharge.setText(getString(R.string.text_listing_charge_without_reserve_price));
                    txtListingCharge.setText(getResources().getString(R.string.text_dollar_sign)+listWithoutReservePrice);
                }

                lblHotlist.setText(getString(R.string.text_relist1));
                txtHotlistCharge.setText(getResources().getString(R.string.text_dollar_sign)+relistFee);
                // The relist total is the relist fee alone, read back from the hotlist label. The
                // listing charge shown above is not added.
                txtTotalAmmount.setText(getResources().getString(R.string.text_dollar_sign)+(Integer.parseInt(txtHotlistCharge.getText().toString().trim().substring(1, txtHotlistCharge.getText().toString().trim().length()))));
            }
            else
            {
                lblListCharge.setText(getString(R.string.text_listing_charge_without_reserve_price));
                txtListingCharge.setText(getResources().getString(R.string.text_dollar_sign)+listWithoutReservePrice);
                lblHotlist.setText(getString(R.string.text_relist1));
                txtHotlistCharge.setText(getResources().getString(R.string.text_dollar_sign)+relistFee);
                txtTotalAmmount.setText(getResources().getString(R.string.text_dollar_sign)+(Integer.parseInt(txtHotlistCharge.getText().toString().trim().substring(1, txtHotlistCharge.getText().toString().trim().length()))));
            }
        }
        else
        {
            if (vehicleDetailsBean != null)
            {
                if (vehicleDetailsBean.getReserve_price() != null && !vehicleDetailsBean.getReserve_price().trim().equals(""))
                {
                    // Unlike the relist branch, the full decimal string is parsed here. Any
                    // non-numeric reserve makes the BigDecimal constructor throw
                    // NumberFormatException.
                    BigDecimal reservePrice = new BigDecimal(vehicleDetailsBean.getReserve_price().trim());
                    if (reservePrice.intValue() > 0)
                    {
                        lblListCharge.setText(getString(R.string.text_listing_charge_with_reserve_price));
                        txtListingCharge.setText(getResources().getString(R.string.text_dollar_sign)+listFee);
                    }
                    else
                    {
                        lblListCharge.setText(getString(R.string.text_listing_charge_without_reserve_price));
                        txtListingCharge.setText(getResources().getString(R.string.text_dollar_sign)+listWithoutReservePrice);
                    }
                }
                else
                {
                    lblListCharge.setText(getString(R.string.text_listing_charge_without_reserve_price));
                    txtListingCharge.setText(getResources().getString(R.string.text_dollar_sign)+listWithoutReservePrice);
                }

                lblHotlist.setText(getString(R.string.text_hotlist));
                // The hotlist fee applies only when the flag is the string "1". Any other value,
                // or null, charges $0.
                if (vehicleDetailsBean.getHotFeatured_Light() != null && vehicleDetailsBean.getHotFeatured_Light().equals("1"))
                {
                    txtHotlistCharge.setText(getResources().getString(R.string.text_dollar_sign) + hotListFee);
                }
                else
                {
                    txtHotlistCharge.setText(getResources().getString(R.string.text_dollar_sign)+"0");
                }

                if (vehicleDetailsBean.getReserve_price() != null && !vehicleDetailsBean.getReserve_price().trim().equals(""))
                {
                    BigDecimal reservePrice = new BigDecimal(vehicleDetailsBean.getReserve_price().trim());
                    if (reservePrice.intValue() > 0)
                    {
                        // The total is rebuilt by parsing the hotlist label after dropping its
                        // first character. text_dollar_sign must therefore be exactly one
                        // character, or parseInt throws. With listFee 50 and hotListFee 25 this
                        // shows "$75".
                        txtTotalAmmount.setText(getResources().getString(R.string.text_dollar_sign)+(listFee + Integer.parseInt(txtHotlistCharge.getText().toString().trim().substring(1, txtHotlistCharge.getText().toString().trim().length()))));
                    }
                    else
                    {
                        txtTotalAmmount.setText(getResources().getString(R.string.text_dollar_sign)+(listWithoutReservePrice + Integer.parseInt(txtHotlistCharge.getText().toString().trim().substring(1, txtHotlistCharge.getText().toString().trim().length()))));
                    }
                }
                else
                {
                    txtTotalAmmount.setText(getResources().getString(R.string.text_dollar_sign)+(listWithoutReservePrice + Integer.parseInt(txtHotlistCharge.getText().toString().trim().substring(1, txtHotlistCharge.getText().toString().trim().length()))));
                }
            }
            else
            {
                lblListCharge.setText(getString(R.string.text_listing_charge_without_reserve_price));
                txtListingCharge.setText(getResources().getString(R.string.text_dollar_sign)+listWithoutReservePrice);
                lblHotlist.setText(getString(R.string.text_hotlist));
                txtHotlistCharge.setText(getResources().getString(R.string.text_dollar_sign)+"0");
                txtTotalAmmount.setText(getResources().getString(R.string.text_dollar_sign)+(listWithoutReservePrice + Integer.parseInt(txtHotlistCharge.getText().toString().trim().substring(1, txtHotlistCharge.getText().toString().trim().length()))));
            }
        }
    }

    @Override
    public boolean onBackPressed()
    {
        // The clicks are only simulated while the fragment is attached. A detached fragment still
        // consumes the back press.
        if (isAdded())
        {
            // In relist mode, going back from page 1 leaves for home instead of stepping back a
            // page.
            if (isRelist && lastSelected == 1)
            {
                imgHome.performClick();
            }
            else if (lastSelected > 0)
            {
                llBack.performClick();
            }
            else if (lastSelected == 0)
            {
                imgHome.performClick();
            }
        }
        // The back press is always consumed, even when no branch matched, for example a negative
        // lastSelected.
        return true;
    }

    private void callUserFeeWS()
    {
        APIRequest apiRequest = new APIRequest("https://www.vehiclesales.example/services/auctiondetails.php");
        apiRequest.setRequestMethod(APIRequest.RequestMethod.GET);
        apiRequest.addParam("action", "getuserfees");
        // The "getuserfees" tag is how the completion callback on this fragment tells this
        // response apart from the bank information one.
        ServiceCallHelper serviceCallHelper = new ServiceCallHelper(mActivity, apiRequest, "getuserfees", this);
        serviceCallHelper.setDialogVisible(false);
        serviceCallHelper.callServiceAsyncTask();
    }

    private void callBankInfoWS()
    {
        APIRequest apiRequest = new APIRequest("https://www.vehiclesales.example/services/userdetails.php");
        apiRequest.setRequestMethod(APIRequest.RequestMethod.GET);
        apiRequest.addParam("action", "bankinformation");
        // This sends whatever user id Preferences currently holds.
        apiRequest.addParam("user_id", Preferences.getUserId());
        ServiceCallHelper serviceCallHelper = new ServiceCallHelper(mActivity, apiRequest, "bankinformation", this);
        serviceCallHelper.setDialogVisible(false);
        serviceCallHelper.callServiceAsyncTask();
    }

    /**
     * vehicleDetailsBean must be set before this is called. A null VIN leaves the field's current
     * text unchanged.
     */
    private void setPageOneData()
    {
        if (vehicleDetailsBean.getVin() != null)
        {
            edtVinCode.setText(vehicleDetailsBean.getVin());
        }
    }
}

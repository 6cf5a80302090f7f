/*
 * Grid adapter over the fixed amount labels in a string-array resource. For each label it parses
 * the numeric amount and shows it next to a value one hundred times larger with a points suffix.
 * It then asks the injected GetAddMoney callback for a bonus that is shown only when it is
 * positive. The callback must be set before the grid binds any rows, because convert calls it
 * unconditionally.
 */
package com.dorsara.mobile.ui.pay;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorsara.mobile.ui.ColorManager;
import com.dorsara.mobile.ui.ResourceManager;
import com.dorsara.mobile.ui.adapter.AppBaseAdapter;
import com.dorsara.mobile.ui.adapter.ViewHolder;
import com.dorsara.thirdlogin.ztapp.R;

import java.util.Arrays;

public class PayListAdapter extends AppBaseAdapter<String> {
    public interface GetAddMoney{
        int getAddMoney(String amountLabel);
    }
    public PayListAdapter(Context context) {
        // Null data goes to the base class; the list is replaced at once by the resource array,
        // wrapped in a fixed-size Arrays.asList list.
        super(context, R.layout.gamm_pay_grid_item_view, null);
        mDatas = Arrays.asList(context.getResources().getStringArray(R.array.gamm_pay_amount));
    }

    public GetAddMoney getAddMoney;

    public GetAddMoney getGetAddMoney() {
        return getAddMoney;
    }

    public void setGetAddMoney(GetAddMoney getAddMoney) {
        this.getAddMoney = getAddMoney;
    }

    @Override
    public void convert(ViewHolder holder, String amountLabel) {
        TextView amount =(TextView)  holder.getView(R.id.gammPayItemAmount);
        TextView amountContent =(TextView)  holder.getView(R.id.gammPayItemAmountContent);
        TextView amountContentAdd1 =(TextView) holder.getView(R.id.gammPayItemAmountContentAdd1);
        TextView amountContentAdd2 =(TextView) holder.getView(R.id.gammPayItemAmountContentAdd2);
        View amountContentAddLayout =(View) holder.getView(R.id.gammPayItemAmountContentAddRoot);
        View amountLayout  = holder.getView(R.id.gammPayItemAmountRoot);

        ColorManager.getInstance().changeColor000000(amount);
        ColorManager.getInstance().changeColor8F8F8F(amountContent);
        ColorManager.getInstance().changeColorFFFFFF(amountContentAdd2);
        amountLayout.setBackground(mContext.getResources().getDrawable(ResourceManager.getInstance().getDrawableId("gamm_sdk_gray0_corner5_bg")));
        // Labels must be digits followed only by the 元 suffix. For example, "50元" gives 50 and
        // shows 5000 points, while any other text makes parseInt throw NumberFormatException.
        int money = Integer.parseInt(amountLabel.replace("元", ""));
        amount.setText(amountLabel);
        amountContent.setText(String.valueOf(money*100)+"巨人点数");
        // Both bonus views get their text even when add is 0; the visibility set below decides
        // whether they show.
        int add = getAddMoney.getAddMoney(amountLabel);
        amountContentAdd1.setText("+" + String.valueOf(add));
        amountContentAdd2.setText("赠" + String.valueOf(add));
        if (add>0){
            amountContentAdd1.setVisibility(View.VISIBLE);
            amountContentAddLayout.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the space, so cells with and without a bonus keep
            // the same layout.
            amountContentAdd1.setVisibility(View.INVISIBLE);
            amountContentAddLayout.setVisibility(View.INVISIBLE);
        }

    }
}

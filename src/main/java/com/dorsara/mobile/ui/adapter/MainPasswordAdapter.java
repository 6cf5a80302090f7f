/*
 * Binds plain strings into single text rows through the shared base adapter. On every bind it sets
 * the text colour and a rounded background looked up by name.
 */
package com.dorsara.mobile.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dorsara.mobile.ui.ColorManager;
import com.dorsara.mobile.ui.ResourceManager;
import com.dorsara.thirdlogin.ztapp.R;

import java.util.List;

public class MainPasswordAdapter extends AppBaseAdapter<String> {

    public MainPasswordAdapter(Context context, List<String> datas) {
      super(context, R.layout.gamm_sdk_item_main_pwd, datas);
    }

    @Override
    public void convert(ViewHolder helper, String item) {
      TextView textView = helper.getView(R.id.gamm_sdk_item_main_pwd_txt);
      ColorManager.getInstance().changeColor1A1A1A(textView);
      // With no context, only the colour is applied; the recycled row keeps its old background and
      // text.
      if (mContext == null) {
          return;
      }

      int drawable = ResourceManager.getInstance().getDrawableId("gamm_sdk_r2_corner_bg");
      textView.setBackground(mContext.getResources().getDrawable(drawable));
      // String.valueOf renders a null item as the text "null".
      textView.setText(String.valueOf(item));
    }


  public static class MainPasswordDataBean {
    public String pwd;
  }


}

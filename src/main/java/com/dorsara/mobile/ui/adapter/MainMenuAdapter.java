/*
 * Binds menu rows, each an icon and a title, through AppBaseAdapter's holder reuse. The text is
 * recoloured for the current theme on every bind, and the icon is loaded through
 * CommonImageLoader.
 */
package com.dorsara.mobile.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsara.mobile.ui.ColorManager;
import com.dorsara.mobile.utils.CommonImageLoader;
import com.dorsara.thirdlogin.ztapp.R;

import java.util.List;

public class MainMenuAdapter extends AppBaseAdapter<MainMenuAdapter.MainMenuBean> {

    public MainMenuAdapter(Context context, List<MainMenuBean> datas) {
      super(context, R.layout.gamm_sdk_item_main_menu, datas);
    }

    @Override
    public void convert(ViewHolder helper, MainMenuBean item) {
      TextView textView = helper.getView(R.id.gamm_sdk_item_main_menu_txt);
      ImageView imgView = helper.getView(R.id.gamm_sdk_item_main_menu_img);
      // String.valueOf shows a null title as the text "null" instead of throwing.
      textView.setText(String.valueOf(item.title));
      ColorManager.getInstance().changeColor4F4F4F(textView);
      CommonImageLoader.loadImage(item.icon, imgView);
    }


  public static class MainMenuBean {
    public int icon;
    public String title;
  }


}

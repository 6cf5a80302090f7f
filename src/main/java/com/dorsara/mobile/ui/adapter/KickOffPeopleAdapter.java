/*
 * Renders a sectioned list of game characters. Each game contributes a title row with its icon and
 * name, followed by its characters as center rows and one closing bottom row. getView picks one of
 * three layouts by DataBean.type, reuses recycled views through holders stored in view tags,
 * recolours them through ColorManager and ResourceManager, and forwards a tap on a row's kick-off
 * button to the registered listener. convertData builds the rows from an OnlineCharacterDataBean
 * response, and sampleRows builds a fixed set without one.
 */
package com.dorsara.mobile.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsara.mobile.ui.ColorManager;
import com.dorsara.mobile.ui.ResourceManager;
import com.dorsara.mobile.utils.CommonImageLoader;
import com.dorsara.thirdlogin.ztapp.R;

import java.util.ArrayList;

public class KickOffPeopleAdapter extends BaseAdapter {
  private Context context;
  /**
   * Flat list mixing title and character rows; only the order of the rows defines the sections.
   */
  private ArrayList<DataBean> datas;
  /**
   * Optional; taps are dropped while it is null.
   */
  private OnClickKickOffPeopleListener listener;

  public void setListener(OnClickKickOffPeopleListener listener) {
    this.listener = listener;
  }

  /**
   * Only replaces the reference; the caller has to notify the adapter for the list to redraw.
   */
  public void setDatas(ArrayList<DataBean> datas) {
    this.datas = datas;
  }

  public KickOffPeopleAdapter(Context context, ArrayList<DataBean> mDatas) {
    this.context = context;
    this.datas = mDatas;
  }


  /**
   * Values stored in DataBean.type and returned by getItemViewType; ListView recycling needs them
   * to stay between 0 and TYPE_ITEM_COUNT - 1.
   */
  private static final int TYPE_TITLE = 0;
  private static final int TYPE_CONTENT_CENTER = 1;
  private static final int TYPE_CONTENT_BOTTOM = 2;
  /**
   * Number of view types; it must match the number of TYPE_ constants used as row types.
   */
  private static final int TYPE_ITEM_COUNT = 3;

  @Override
  public int getCount() {
    if (datas == null)
      return 0;

    return datas.size();
  }

  @Override
  public Object getItem(int position) {
    if (datas == null)
      return null;

    return datas.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public int getViewTypeCount() {
    return TYPE_ITEM_COUNT;
  }

  /**
   * Reads the type straight from the row. ListView only asks for positions below getCount, so
   * datas is non-null here.
   */
  @Override
  public int getItemViewType(int position) {
    return datas.get(position).type;
  }

  /**
   * Each branch inflates its own layout when there is no recycled view, or reads the holder from
   * the tag when there is. The recycled view has the matching layout because getItemViewType tells
   * ListView which pool to take it from.
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    final DataBean dataBean = datas.get(position);
    int type = getItemViewType(position);
    View view = convertView;
    switch (type) {
      case TYPE_TITLE:
        TitleViewHolder titleViewHolder = new TitleViewHolder();
        if (convertView == null) {
          view = View.inflate(context, R.layout.gamm_sdk_item_kick_off_people_1, null);
          titleViewHolder.titleTxt = view.findViewById(R.id.gamm_sdk_item_kop_game_title_txt);
          titleViewHolder.iconImg = view.findViewById(R.id.gamm_sdk_item_kop_img);
          titleViewHolder.root1 = view.findViewById(R.id.gamm_sdk_item_kick_people_root1);
          titleViewHolder.divider1 = view.findViewById(R.id.gamm_sdk_item_kick_people_1_divider);
          view.setTag(titleViewHolder);
        }else {
          view = convertView;
          titleViewHolder = (TitleViewHolder) view.getTag();
        }
        // Backgrounds and colours are reapplied on every bind, not only on inflate, so recycled
        // rows follow a theme change.
        titleViewHolder.root1.setBackgroundResource(ResourceManager.getInstance().getDrawableId("gamm_sdk_white1_corner_bg"));
        ColorManager.getInstance().changeColor1A1A1A(titleViewHolder.titleTxt);
        ColorManager.getInstance().changeColorDADADA(titleViewHolder.divider1);
        titleViewHolder.titleTxt.setText(dataBean.gameTitle);

          CommonImageLoader.loadImage(dataBean.iconPath,titleViewHolder.iconImg);
        break;

      case TYPE_CONTENT_CENTER:
        ContentViewHolder serverCenterViewHolder = new ContentViewHolder();
        if (convertView == null) {
          view = View.inflate(context, R.layout.gamm_sdk_item_kick_off_people_2, null);
          serverCenterViewHolder.serverNameTxt = view.findViewById(R.id.gamm_sdk_item_kop_server_name_txt);
          serverCenterViewHolder.characterNameTxt = view.findViewById(R.id.gamm_sdk_item_kop_character_name_txt);
          serverCenterViewHolder.kickOffBtn = view.findViewById(R.id.gamm_sdk_item_kop_btn);
          serverCenterViewHolder.root2 = view.findViewById(R.id.gamm_sdk_item_kick_people_root2);
          serverCenterViewHolder.divider2 = view.findViewById(R.id.gamm_sdk_item_kick_people_2_divider);
          view.setTag(serverCenterViewHolder);
        }else {
          view = convertView;
          serverCenterViewHolder = (ContentViewHolder) view.getTag();
        }

        ColorManager.getInstance().changeColor1A1A1A(serverCenterViewHolder.serverNameTxt);
        ColorManager.getInstance().changeColor4F4F4F(serverCenterViewHolder.characterNameTxt);
        ColorManager.getInstance().changeColorFFFFFF(serverCenterViewHolder.root2);
        ColorManager.getInstance().changeColorDADADA(serverCenterViewHolder.divider2);
        ColorManager.getInstance().changeColor1A1A1A(serverCenterViewHolder.kickOffBtn);

        serverCenterViewHolder.kickOffBtn.setBackgroundResource(ResourceManager.getInstance().getDrawableId("gamm_sdk_8f1_selector"));
        serverCenterViewHolder.serverNameTxt.setText(dataBean.gameServerTitle);
        serverCenterViewHolder.characterNameTxt.setText(dataBean.characterName);
        // The listener is set again on every bind so that a recycled button reports the row it now
        // shows, not the row it was inflated for.
        serverCenterViewHolder.kickOffBtn.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            HandlerClickKickOffPeople(dataBean);
          }
        });

        break;

      case TYPE_CONTENT_BOTTOM:
        ContentViewHolder serverBottomViewHolder = new ContentViewHolder();
        if (convertView == null) {
          view = View.inflate(context, R.layout.gamm_sdk_item_kick_off_people_3, null);
          serverBottomViewHolder.serverNameTxt = view.findViewById(R.id.gamm_sdk_item_kop_server_name_txt);
          serverBottomViewHolder.characterNameTxt = view.findViewById(R.id.gamm_sdk_item_kop_character_name_txt);
          serverBottomViewHolder.kickOffBtn = view.findViewById(R.id.gamm_sdk_item_kop_btn);
          // The bottom layout uses its own root id and has no divider, so divider2 stays null for
          // this holder and this branch never touches it.
          serverBottomViewHolder.root2 = view.findViewById(R.id.gamm_sdk_item_kick_people_root3);
          view.setTag(serverBottomViewHolder);
        }else {
          view = convertView;
          serverBottomViewHolder = (ContentViewHolder) view.getTag();
        }

        serverBottomViewHolder.serverNameTxt.setText(dataBean.gameServerTitle);
        serverBottomViewHolder.characterNameTxt.setText(dataBean.characterName);
        serverBottomViewHolder.kickOffBtn.setBackgroundResource(ResourceManager.getInstance().getDrawableId("gamm_sdk_8f1_selector"));

        ColorManager.getInstance().changeColor1A1A1A(serverBottomViewHolder.kickOffBtn);
        // Uses a different corner background from the title row's, closing off the game's section.
        serverBottomViewHolder.root2.setBackgroundResource(ResourceManager.getInstance().getDrawableId("gamm_sdk_white2_corner_bg"));


        ColorManager.getInstance().changeColor1A1A1A(serverBottomViewHolder.serverNameTxt);
        ColorManager.getInstance().changeColor4F4F4F(serverBottomViewHolder.characterNameTxt);
        serverBottomViewHolder.kickOffBtn.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            HandlerClickKickOffPeople(dataBean);
          }
        });

        break;
    }
    return view;
  }

  /**
   * Passes the tapped character row to the listener, if one is set; the row carries characterId,
   * zone_id and game_id.
   */
  private void HandlerClickKickOffPeople(DataBean characterDataBean) {
    if (listener != null) {
      listener.onClickKickOffPeople(characterDataBean);
    }
  }


  static class TitleViewHolder {
    TextView titleTxt;
    ImageView iconImg;
    View root1;
    View divider1;
  }

  /**
   * Shared by center and bottom rows; divider2 is filled only for center rows.
   */
  static class ContentViewHolder {
    TextView serverNameTxt;
    TextView characterNameTxt;
    Button kickOffBtn;
    View root2;
    View divider2;
  }


  /**
   * One list row. Title rows fill iconPath and gameTitle, character rows fill the server,
   * character and id fields, and the remaining fields stay null.
   */
  public static class DataBean {
    /**  0:title  1:center  2:bottom*/
    public int type;
    public String iconPath;
    /**  标题  gameTitle*/
    public String gameTitle;

    /**  区服  gameServerTitle*/
    public String gameServerTitle;

    /**  角色ID*/
    public String characterId;

    /**  角色游戏名  characterName*/
    public String characterName;

    /**
     * Set from the response by convertData; the sample rows leave both null.
     */
    public String game_id;
    public String zone_id;

    /**
     * Returns an empty list for a null response or null data, and skips any game with no summary
     * or no characters. Otherwise it emits a title row and then one row per character. For
     * example, a game with three characters gives title, center, center, bottom.
     */
    public static ArrayList<DataBean> convertData(OnlineCharacterDataBean dataBean) {

      ArrayList<DataBean> list  = new ArrayList<>();
      if (dataBean == null ) {
        return list;
      }


      if (dataBean.getData() == null ) {
        return list;
      }

      for (OnlineCharacterDataBean.DataBean data : dataBean.getData()) {
        if (data.getSummary() == null) {
          continue;
        }
        if (data.getCharacters() == null || data.getCharacters().isEmpty()) {
          continue;
        }


        DataBean dataBean_title = new DataBean();
        dataBean_title.type = TYPE_TITLE;
        dataBean_title.iconPath = data.getSummary().getIcon();
        dataBean_title.gameTitle = data.getSummary().getName();

        list.add(dataBean_title);
        for (int i = 0; i < data.getCharacters().size(); i++) {
          OnlineCharacterDataBean.DataBean.CharactersBean charactersBean = data.getCharacters().get(i);
          int type;
          // The last character gets the bottom type, so a game with a single character yields only
          // title and bottom rows.
          if (i == data.getCharacters().size() - 1) {
            type = TYPE_CONTENT_BOTTOM;
          }else {
            type = TYPE_CONTENT_CENTER;
          }

          DataBean dataBean_content = new DataBean();
          dataBean_content.type = type;
          dataBean_content.gameServerTitle = charactersBean.getServer_name();
          // The ids are stored as strings through String.valueOf.
          dataBean_content.characterId = String.valueOf(charactersBean.getChar_id());
          dataBean_content.zone_id = String.valueOf(charactersBean.getZone_id());
          dataBean_content.game_id = String.valueOf(charactersBean.getGame_id());
          dataBean_content.characterName = charactersBean.getName();

          list.add(dataBean_content);
        }


      }

      return list;
    }


    /**
     * Builds fixed rows without a response. Two hand-made games each get a title, a center row and
     * a bottom row, then seven generated games each get a title, two center rows and a bottom row,
     * giving 34 rows in all.
     */
    public static ArrayList<DataBean> sampleRows() {
      ArrayList<DataBean> list = new ArrayList<>();
      DataBean title1 = new DataBean();
      title1.type = TYPE_TITLE;
      title1.iconPath = "https://cdn.example/games/17/icon/gameicon_zhengtu2.png";
      title1.gameTitle = "征途怀旧";
      list.add(title1);

      DataBean center1 = new DataBean();
      center1.type = TYPE_CONTENT_CENTER;
      center1.gameServerTitle = "霸王大陆（双线）";
      center1.characterId = String.valueOf(1123344);
      center1.characterName = "20:03";
      list.add(center1);
      DataBean bottom1 = new DataBean();
      bottom1.type = TYPE_CONTENT_BOTTOM;
      bottom1.gameServerTitle = "天降奇兵（双线）";
      bottom1.characterId = String.valueOf(1133344);
      bottom1.characterName = "20:03";
      list.add(bottom1);

      DataBean title2 = new DataBean();
      title2.type = TYPE_TITLE;
      title2.iconPath = "https://cdn.example/games/17/icon/gameicon_zhengtu2.png";
      title2.gameTitle = "绿色征途";
      list.add(title2);

      DataBean center2 = new DataBean();
      center2.type = TYPE_CONTENT_CENTER;
      center2.gameServerTitle = "十万大区";
      center2.characterId = String.valueOf(1123344);
      center2.characterName = "Tester1";
      list.add(center2);
      DataBean bottom2 = new DataBean();
      bottom2.type = TYPE_CONTENT_BOTTOM;
      bottom2.gameServerTitle = "端午返利场";
      bottom2.characterId = String.valueOf(1133344);
      bottom2.characterName = "Tester2";
      list.add(bottom2);


      list.add(sampleTitleRow("征途2"));
      list.add(sampleCenterRow("征途2一区"));
      list.add(sampleCenterRow("征途2二区"));
      list.add(sampleBottomRow("征途2三区"));

      list.add(sampleTitleRow("征途3"));
      list.add(sampleCenterRow("征途3一区"));
      list.add(sampleCenterRow("征途3二区"));
      list.add(sampleBottomRow("征途3三区"));

      list.add(sampleTitleRow("征途4"));
      list.add(sampleCenterRow("征途4一区"));
      list.add(sampleCenterRow("征途4二区"));
      list.add(sampleBottomRow("征途4三区"));

      list.add(sampleTitleRow("征途5"));
      list.add(sampleCenterRow("征途5一区"));
      list.add(sampleCenterRow("征途5二区"));
      list.add(sampleBottomRow("征途5三区"));

      list.add(sampleTitleRow("征途6"));
      list.add(sampleCenterRow("征途6一区"));
      list.add(sampleCenterRow("征途6二区"));
      list.add(sampleBottomRow("征途6三区"));

      list.add(sampleTitleRow("征途7"));
      list.add(sampleCenterRow("征途7一区"));
      list.add(sampleCenterRow("征途7二区"));
      list.add(sampleBottomRow("征途7三区"));

      list.add(sampleTitleRow("征途8"));
      list.add(sampleCenterRow("征途8一区"));
      list.add(sampleCenterRow("征途8二区"));
      list.add(sampleBottomRow("征途8三区"));
      return list;
    }

    /**
     * A null title falls back to a default; the icon is fixed.
     */
    public static DataBean sampleTitleRow(String titleStr) {
      titleStr = (titleStr == null) ? "征途怀旧" : titleStr;
      DataBean row = new DataBean();
      row.type = TYPE_TITLE;
      row.iconPath = "https://cdn.example/games/17/icon/gameicon_zhengtu2.png";
      row.gameTitle = titleStr;
      return row;
    }

    /**
     * A null argument falls back to a default server title; the id and character name are fixed,
     * so every center sample row shares them.
     */
    public static DataBean sampleCenterRow(String TitleStr) {
      TitleStr = (TitleStr == null) ? "霸王大陆（双线）" : TitleStr;
      DataBean row = new DataBean();
      row.type = TYPE_CONTENT_CENTER;
      row.gameServerTitle = TitleStr;
      row.characterId = String.valueOf(1123344);
      row.characterName = "20:03";
      return row;
    }
    /**
     * Works like sampleCenterRow, but sets the bottom type and uses its own default title.
     */
    public static DataBean sampleBottomRow(String TitleStr) {
      TitleStr = (TitleStr == null) ? "十万大区" : TitleStr;
      DataBean row = new DataBean();
      row.type = TYPE_CONTENT_BOTTOM;
      row.gameServerTitle = TitleStr;
      row.characterId = String.valueOf(1123344);
      row.characterName = "20:03";
      return row;
    }
  }

  /**
   * Implemented by the owner of the list so it can act on the chosen character row.
   */
  public interface OnClickKickOffPeopleListener {
    void onClickKickOffPeople(DataBean dataBean);
  }

}

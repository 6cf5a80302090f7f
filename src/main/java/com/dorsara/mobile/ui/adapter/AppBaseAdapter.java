/*
 * Generic list adapter base that holds the data list and row layout id. getView reuses rows
 * through ViewHolder.get and leaves binding each item to the subclass's convert. A null list
 * counts as empty.
 */
package com.dorsara.mobile.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

public abstract class AppBaseAdapter<T> extends BaseAdapter{
   protected LayoutInflater mInflater;
    protected Context mContext;
   protected List<T> mDatas;
    private int layoutId;

   public AppBaseAdapter(Context context,int layoutId,List<T> datas) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mDatas = datas;
      this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
      if (null == mDatas) {
          return 0;
      }
      return mDatas.size();
    }

    @Override
    public T getItem(int position) {
      if (null == mDatas) {
          return null;
      }
      return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

  /**
   * Replaces the list reference and redraws; passing null empties the list.
   */
  public void updateAll(List<T> mDatas) {
    this.mDatas = mDatas;
    notifyDataSetChanged();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder = ViewHolder.get(mContext,convertView,parent,layoutId,position);
    convert(viewHolder,getItem(position));
    return viewHolder.getConvertView();
  }

  /**
   * Called for every row, whether the holder's view is new or recycled, so it has to set every
   * field it uses.
   */
  public abstract void convert(ViewHolder helper,T item);

  /**
   * Rebinds only the visible row whose item is the same object as datas (identity, not equals).
   * For example, with first visible position 10 and a match at 12, child 2 is rebound. If the item
   * is off screen, nothing happens.
   */
  public void updateSingleRow(ListView listView, T datas) {
    if(listView != null) {
      int start = listView.getFirstVisiblePosition();
      int end = listView.getLastVisiblePosition();
      for(int i = start;i<=end;i++) {
        Object tag = listView.getItemAtPosition(i);
        if(datas == tag) {
          View view = listView.getChildAt(i-start);
          getView(mDatas.indexOf(datas), view, listView);
          break;
        }
      }
    }
  }

}

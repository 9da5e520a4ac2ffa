/*
 * Shows a bean's child items as icon-and-name cells, paged in a ViewPager of five-column grids
 * with a row of dots marking the current page. setData copies the child list and passes it to
 * setListDataToView, which works out the page size and count, rebuilds the dots and one
 * NoScrollGridView per page, and gives them to SimplePagerAdapter (created on the first bind,
 * reset on later ones). Each grid's MyGridViewAdapter reads its own slice of the shared item list
 * by page offset, and onPageSelected repaints the dots. assignView must run before setData,
 * because the pager and the dot row it looks up are used there.
 */
package com.zenbefen.android.factory.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.bean.Mix12Bean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmixliststyle12.R;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.ui.views.viewpager.WrapViewPager;
import com.zenbefen.android.factory.util.ColorUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.ShapeUtil;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The UI registers itself as the pager's page listener, so onPageSelected below receives page
 * changes.
 */
public class ModMixListStyle12UI57 extends ModMixListStyle12BaseUI implements ViewPager.OnPageChangeListener {

    //存储多个GridView的集合
    private List<NoScrollGridView> gridViews;
    //每页展示的行数
    private final int PAGE_ROW_COUNT = 2;
    //每行列数
    private final int columnNum = 5;
    //显示图片的像素
    private final int imageWidth = (int) ((Variable.WIDTH / columnNum) * 0.55);
    private final int imageHeight = imageWidth;
    //图片的间距
    private final int horizonSpacing = SizeUtils.dp2px(15);
    private final int pointSize = SizeUtils.dp2px(6);
    private final int pointSpace = SizeUtils.dp2px(10);
    /**
     * Index 1 marks the current page and index 0 marks every other page, both in setListDataToView
     * and in setImageBackground.
     */
    private final Drawable[] point_drawables = new Drawable[]{
            ShapeUtil.getDrawable(pointSize / 2, Color.WHITE, 1, ColorUtil.getColor("#bcbcbc")),
            ShapeUtil.getDrawable(pointSize / 2, ColorUtil.getColor("#bcbcbc"), 1, ColorUtil.getColor("#bcbcbc")),
    };
    private WrapViewPager viewPager;
    //小圆点的布局
    private LinearLayout points;
    //小圆点的ImageView数组
    private ImageView[] ivPoints;


    public ModMixListStyle12UI57(Context mContext, ViewGroup view) {
        super(mContext, LayoutInflater.from(mContext).inflate(R.layout.mix12_ui57, view, false));
    }

    @Override
    public void assignView() {
        viewPager = retrieveView(R.id.item_view_pager);
        points = retrieveView(R.id.item_view_indicator);
        points.setOrientation(LinearLayout.HORIZONTAL);
        points.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so this bottom margin is 15 px rather than 15dp.
        params.setMargins(0, 0, 0, 15);
        points.setLayoutParams(params);
    }

    @Override
    public void setData(Mix12Bean bean, int position) {
        // With no child data, both the pager and the dot row are hidden. A later non-empty bind
        // shows the pager again here, while the dot row's visibility is set in the dot loop.
        if(bean == null || bean.getChild_list_datas() == null ||
                bean.getChild_list_datas().size()==0){
            setVisibility(R.id.item_view_pager,View.GONE);
            setVisibility(R.id.item_view_indicator,View.GONE);
            return;
        }
        // The pages read from this copy, so they do not depend on the bean's own list.
        List<Mix12Bean> list = new ArrayList<>(bean.getChild_list_datas());
        setVisibility(R.id.item_view_pager,View.VISIBLE);
        setListDataToView((ArrayList<Mix12Bean>) list);
    }

    private void setListDataToView(final ArrayList<Mix12Bean> listData) {
        if (listData == null || listData.size() <= 0) {
            return;
        }
        // Dots and grids are rebuilt from scratch on every bind, so views left from an earlier
        // bean are dropped.
        points.removeAllViews();
        if (gridViews == null) {
            gridViews = new ArrayList<>();
        }
        gridViews.clear();
        //每个GridView展示的数量
        int pagerSize = (listData.size() == 0 ? 0 : (listData.size() > columnNum ? PAGE_ROW_COUNT : 1)) * columnNum;
        //计算一共多少页
        int pageCount = listData.size() % pagerSize == 0 ? listData.size() / pagerSize : listData.size() / pagerSize + 1;
        ivPoints = new ImageView[pageCount];
        //实例化小圆点
        for (int i = 0; i < ivPoints.length; i++) {
            ImageView imageView = new ImageView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pointSize, pointSize);
            // The first dot starts highlighted, matching the page a fresh adapter opens on.
            if (i == 0) {
                imageView.setBackground(point_drawables[1]);
            } else {
                imageView.setBackground(point_drawables[0]);
            }
            points.addView(imageView,params);
            // With one page, the loop stops after adding the first dot and hides the row.
            // ivPoints[0] is still kept then, as onPageSelected can fire when the page count shrinks.
            if(pageCount==1){
                ivPoints[i] = imageView;
                points.setVisibility(View.GONE);
                break;
            }else{
                points.setVisibility(View.VISIBLE);
            }
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ivPoints[i] = imageView;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.leftMargin = pointSpace / 2;
            layoutParams.rightMargin = pointSpace / 2;
            layoutParams.topMargin = Util.dip2px(5);
            layoutParams.bottomMargin = Util.dip2px(5);
            imageView.setLayoutParams(layoutParams);
        }
        //计算GridView个数
        for (int i = 0; i < pageCount; i++) {
            NoScrollGridView gridView = new NoScrollGridView(mContext);
            //设置GridView布局参数
            gridView.setNumColumns(5);// 设置列数
            gridView.setVerticalSpacing(horizonSpacing);
            //最后进行适配
            gridView.setAdapter(new MyGridViewAdapter(listData, i, pagerSize));
            gridViews.add(gridView);
        }
        //设置适配器
        SimplePagerAdapter adapter = (SimplePagerAdapter) viewPager.getAdapter();
        if (adapter == null) {
            viewPager.setAdapter(new SimplePagerAdapter(gridViews));
        } else {
            adapter.resetData(gridViews);
        }
        //设置滑动监听器
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * 更换点的背景颜色
     *
     * @param selectItems
     */
    private void setImageBackground(int selectItems) {
        // One dot exists per page, so the selected position is used directly as an index into
        // ivPoints.
        for (int i = 0; i < ivPoints.length; i++) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivPoints[i].getLayoutParams();
            if (i == selectItems) {
                ivPoints[i].setBackground(point_drawables[1]);
            } else {
                ivPoints[i].setBackground(point_drawables[0]);
            }
            ivPoints[i].setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 滚动时调用
     */
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * 适配器
     */
    public static class SimplePagerAdapter extends PagerAdapter {
        private List<NoScrollGridView> list;

        public SimplePagerAdapter(List<NoScrollGridView> list) {
            this.list = list;
        }

        /**
         * Returns zero while no list has been given, so the pager shows no pages.
         */
        public int getCount() {
            return (list == null) ? 0 : list.size();
        }

        public void clear() {
            list.clear();
            notifyDataSetChanged();
        }

        /**
         * Replaces the page list and asks the pager to rebuild its pages.
         */
        public void resetData(List<NoScrollGridView> data) {
            list = data;
            notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself, so a plain identity check is enough to
            // match them.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = list.get(position);
            // The grid itself is the page. It is added to the container and also returned as the
            // key object.
            container.addView(v, 0);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page view is removed from the container whether or not its position is still
            // inside the list.
            if (position < list.size()) {
                container.removeView((View) object);
            } else {
                View view = (View) object;
                container.removeView(view);
            }
        }
    }

    /**
     * Called by the pager when a page becomes current; it repaints the dots so only that page's
     * dot is highlighted.
     */
    @Override
    public void onPageSelected(int postion) {
        setImageBackground(postion);
    }

    /**
     * This is a non-static inner class, so it can use the outer mContext, the image size fields
     * and goSubDetail.
     */
    public class MyGridViewAdapter extends BaseAdapter {

        private final ArrayList<Mix12Bean> listData;
        private int mIndex, mPagerSize;

        public MyGridViewAdapter(ArrayList<Mix12Bean> listData, int mIndex, int mPagerSize) {
            this.listData = listData;
            this.mIndex = mIndex;
            this.mPagerSize = mPagerSize;
        }

        /**
         * Full pages report mPagerSize, and the last page reports what is left. Example: with 12
         * items at 10 per page, page 0 gives 10 and page 1 gives 12 - 10 = 2.
         */
        @Override
        public int getCount() {
            // 判断是否为最后一页
            return listData.size() > (mIndex + 1) * mPagerSize ? mPagerSize : listData.size() - mIndex * mPagerSize;
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position + mIndex * mPagerSize);
        }

        /**
         * The id is the item's index in the whole list, so ids do not repeat across pages.
         */
        @Override
        public long getItemId(int position) {
            return position + mIndex * mPagerSize;
        }

        /**
         * Views are reused through a ViewHolder kept in the tag. The icon size and the click
         * target are reapplied on every call, so a reused view shows the current item.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if ((convertView == null)) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.mix12_ui57_sub, parent, false);
                holder = new ViewHolder();
                holder.moduleName = convertView.findViewById(R.id.moduleName);
                holder.moduleIcon = convertView.findViewById(R.id.moduleIcon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The cell position is shifted by the page offset. Example: cell 1 on page 1 with 10
            // per page reads item 11.
            final Mix12Bean bean = listData.get(position + mIndex * mPagerSize);
            String name = bean.getTitle();
            // When the title is empty, the name field is shown instead.
            if(TextUtils.isEmpty(name)){
                name = bean.getName();
            }
            holder.moduleName.setText(name);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.moduleIcon.getLayoutParams();
            layoutParams.width = imageWidth;
            layoutParams.height = imageHeight;
            holder.moduleIcon.setLayoutParams(layoutParams);
            holder.moduleIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoaderUtil.loadingImg(mContext, bean.getImgUrl(), holder.moduleIcon);

            convertView.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    goSubDetail(mContext, bean);
                }
            });
            return convertView;
        }

        class ViewHolder {
            private TextView moduleName;
            private CircleImageView moduleIcon;
        }

    }
}

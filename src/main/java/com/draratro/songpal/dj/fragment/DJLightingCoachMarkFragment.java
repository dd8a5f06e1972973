/*
 * Shows the two-page lighting coach mark. On landscape screens that are not extra-large, it
 * resizes each page's lighting_coach_top view to the width the lighting list buttons would need.
 * The adapter reads orientation and screen-size class once, at construction. Each instantiateItem
 * inflates the page through CoachAdapter and calls setListBtnWidth. That method measures every
 * supported light type name from CapabilityDataStorage in the button text style, adds margins,
 * scales by a rate and caps the result.
 */
package com.draratro.songpal.dj.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.database.CapabilityDataStorage;
import com.draratro.songpal.tandemfamily.message.cysalio.param.light.LightTypeParam;

import java.util.ArrayList;
import java.util.List;

public class DJLightingCoachMarkFragment extends DJCoachMarkBaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		View root = super.onCreateView(inflater,container,savedInstanceState);
		return root;
	}

    /*
     * 表示する画像を載せた、スクロールする Adapter を作成
     */
	@Override
	public CoachAdapter getAdapter(Context context) {
		
        List<Integer> mImageList = new ArrayList<Integer>();
        mImageList.add(R.layout.coachmark_lighting_01);
        mImageList.add(R.layout.coachmark_lighting_02);
        
		return new LTCoachLandAdapter(getActivity(),1,mImageList);
	}
	
    /**
     * Lighting 用アダプタ
     */	
    protected class LTCoachLandAdapter extends CoachAdapter{

        private Context mContext;
        /**
         * Pixel margins and maximum button width, read once from dimension resources;
         * setListBtnWidth adds both margins to every measured name and caps the widest at mMax.
         */
        private int mMarginLeft;
        private int mMarginRight;
        private int mMax;
        /**
         * Captured only in the constructor, so a configuration change takes effect only through a
         * newly built adapter.
         */
        int orientation;
        int screensize;

		public LTCoachLandAdapter(Context context, int Type, List<Integer> list) {
			super(context, Type, list);
            mContext = context;
            mMarginLeft = context.getResources().getDimensionPixelOffset(R.dimen.lighting_listview_top_button_padding_left);
            mMarginRight = context.getResources().getDimensionPixelOffset(R.dimen.lighting_listview_top_button_padding_right);
            mMax = context.getResources().getDimensionPixelSize(R.dimen.lighting_listview_button_max_width);
            Configuration config = context.getResources().getConfiguration();
            orientation = config.orientation;
            // Masked down to the size class bits alone, dropping the other screenLayout flags.
            screensize = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		}

		public Object instantiateItem(ViewGroup container, int position) {
			View view = (View) super.instantiateItem(container, position);
            
            // Only landscape screens below the xlarge class are resized; in every other case the
            // inflated page keeps its own layout.
            if( (orientation == Configuration.ORIENTATION_LANDSCAPE) && (screensize != Configuration.SCREENLAYOUT_SIZE_XLARGE ) ) {
                List<LightTypeParam> controlTypeList = CapabilityDataStorage.getInstance().getLightSupportTypes();

                float rate;
                TypedValue outValue = new TypedValue();
                // The rate is a float dimension resource, so it is read as a raw value through
                // TypedValue.
                getResources().getValue(R.dimen.lighting_listview_button_width_rate, outValue, true);

                rate = outValue.getFloat();
                int width = setListBtnWidth(controlTypeList, mMarginLeft, mMarginRight, mMax, rate);
                View list1 = (View) view.findViewById(R.id.lighting_coach_top);
                if(list1 != null){
                    ViewGroup.LayoutParams params = list1.getLayoutParams();
                    // A view without a parent may have no layout params; then new ones are created
                    // with the computed width and full parent height.
                    if (params == null) {
                        params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
                    }else{
                        params.width = width;
                        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    }

                    list1.setLayoutParams(params);
                }
            }
            return view;
		}

        /**
         * Returns the rounded pixel width for one list button: the largest of left margin + right
         * margin + text width × rate over all names, capped at max. For example, margins 10 and
         * 10, a widest name of 80 px and a rate of 1.5 give 140, which stays under a max of 200.
         */
        protected int setListBtnWidth(List<LightTypeParam> list, int leftMargin, int rigthMargin, int max, float rate){
            int listSize = list.size();
            float largest = 0;

            Context context = DJLightingCoachMarkFragment.this.getActivity().getApplicationContext();

            // A throwaway Button styled with LightText_Style supplies the Paint, so names are
            // measured with that style's typeface and text size.
            Button button = new Button(context);

            button.setTextAppearance(context, R.style.LightText_Style);
            Paint paint = button.getPaint();

            for(int i = 0; i < listSize; i++){

                float size = leftMargin + rigthMargin + (paint.measureText(list.get(i).nameWithLength().name()) * rate);

                if( size > largest ){
                    largest = size;
                }
            }

            if(largest > max) {
                largest = max;
            }
            // Width the whole list would take if every button had the capped width.
            float total = largest * listSize;

            Display display = DJLightingCoachMarkFragment.this.getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            // In portrait, when the buttons together are narrower than the display, the display
            // width is shared evenly with integer division. For example, 3 types at 140 px on a
            // 1080 px screen give 1080 / 3 = 360. An empty list gets the whole display width.
            if( (orientation == Configuration.ORIENTATION_PORTRAIT) && (total < size.x) ) {
                if(listSize == 0){
                    largest = size.x;
                }
                else{
                    largest = size.x / listSize;
                }
            } else if( (orientation == Configuration.ORIENTATION_LANDSCAPE) && (screensize == Configuration.SCREENLAYOUT_SIZE_XLARGE) ) {
                largest = max;
            }
            // Adding 0.5 before truncating rounds the non-negative width to the nearest pixel, so
            // 139.6 becomes 140.
            return (int)(0.5f + largest);
        }
    }
}

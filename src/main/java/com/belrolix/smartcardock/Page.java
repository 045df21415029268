/*
 * Builds one page as a grid of button cells made of nested LinearLayouts, and keeps every view in
 * parallel arrays so callers can fill a cell by its index. The constructor makes one horizontal
 * layout per row. Each cell nests a container, a vertical button layout and an inner black layout;
 * the inner layout holds an image button and a hidden digital-font text view, and the button
 * layout then adds a main text view and a number label. Cell numbers run along rows or down
 * columns depending on the orientation argument. findId hands out view ids from a counter shared
 * by all pages, and destroy drops every reference.
 */
package com.belrolix.smartcardock;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class Page {
	
	/**
	 * Next candidate view id. It is static, so ids keep climbing across every Page built in the
	 * process instead of restarting at 1.
	 */
	static int id = 1;
    private Context mContext = null;

    public LinearLayout page_layout = null;
    
	/**
	 * row_layouts has one entry per row, while the view arrays below are sized rows*columns and
	 * share one index per cell, so entry i in each array belongs to the same cell.
	 */
	public LinearLayout[] row_layouts = null;
	public LinearLayout[] container_layouts = null;
	public LinearLayout[] inner_layouts = null;
	public LinearLayout[] button_layouts = null;
	
	public ImageButton[] image_buttons = null;
	public AutoResizeTextview[] text_views = null;
	public AutoResizeTextview[] second_textViews = null;
	public AutoResizeTextview[] index_textViews = null;
	

	/**
	 * horizontal_or_vertical picks the numbering order: 0 fills indexes along each row, and 1
	 * fills them down each column. findId casts context to Activity, so context must be an
	 * Activity.
	 */
	public Page(int columns, int rows, Context context, int horizontal_or_vertical) {
    	
    	this.mContext = context;
		// One params object is reused for every row, and equal weights of 10 give each row an
		// equal share of the parent.
		LinearLayout.LayoutParams row_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// set weight and gravity to make buttons fill screen
		row_lp.weight = 10;
		row_lp.gravity = Gravity.CENTER;
		
		// Reused for every cell, so equal weights of 10 inside a horizontal row give each column
		// an equal share of the row's width.
		LinearLayout.LayoutParams container_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// set weight to make buttons fill screen
		container_lp.weight = 10;

		LinearLayout.LayoutParams button_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		
		LinearLayout.LayoutParams inner_layout_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// The inner layout (image button and second text) and the main text view (weight 8 below)
		// share the button layout's height by these two weights.
		inner_layout_lp.weight = 2;
		
		LinearLayout.LayoutParams second_tv_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		
		LinearLayout.LayoutParams image_button_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		
		LinearLayout.LayoutParams tv_layout_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		tv_layout_lp.weight = 8;
		tv_layout_lp.gravity=Gravity.CENTER;

        row_layouts = new LinearLayout[rows];
        container_layouts = new LinearLayout[rows*columns];
        button_layouts = new LinearLayout[rows*columns];
        inner_layouts = new LinearLayout[rows*columns];
        
        image_buttons = new ImageButton[rows*columns];
        text_views = new AutoResizeTextview[rows*columns];
        second_textViews = new AutoResizeTextview[rows*columns];
        index_textViews = new AutoResizeTextview[rows*columns];
        
        // Index of the cell being built. It moves by the orientation rule at the end of each
        // column step, not with the loop counters.
        int current_index = 0;
        
        for (int row_count = 0; row_count < rows; row_count++) {
            
            row_layouts[row_count] = new LinearLayout(mContext);
            row_layouts[row_count].setOrientation(LinearLayout.HORIZONTAL);
            row_layouts[row_count].setLayoutParams(row_lp);
            row_layouts[row_count].setId(findId());
           
            int last_column = 0;
            for (int column_count = 0; column_count < columns; column_count++) {
                	
                // -------------------------- First View -------------------------------
            	container_layouts[current_index] = new LinearLayout(mContext);
            	container_layouts[current_index].setLayoutParams(container_lp);
            	container_layouts[current_index].setId(findId());
                row_layouts[row_count].addView(container_layouts[current_index]); 
     
                // -------------------------- Second View -------------------------------
                button_layouts[current_index] = new LinearLayout(mContext);
                button_layouts[current_index].setOrientation(LinearLayout.VERTICAL);
                button_layouts[current_index].setLayoutParams(button_lp);
                button_layouts[current_index].setId(findId());
                container_layouts[current_index].addView(button_layouts[current_index]); 
                
                // -------------------------- Inner Layout -------------------------------        
                inner_layouts[current_index] = new LinearLayout(mContext);
                inner_layouts[current_index].setGravity(Gravity.CENTER);       
                inner_layouts[current_index].setLayoutParams(inner_layout_lp);
                inner_layouts[current_index].setId(findId());
                inner_layouts[current_index].setBackgroundColor(mContext.getResources().getColor(R.color.VALUE_COLOR_BLACK));
                button_layouts[current_index].addView(inner_layouts[current_index]);
	        	
                // -------------------------- Image Button -------------------------------           
                image_buttons[current_index] = new ImageButton(mContext);
                image_buttons[current_index].setLayoutParams(image_button_lp);
                image_buttons[current_index].setId(findId());
                inner_layouts[current_index].addView(image_buttons[current_index]);
            	
                // -------------------------- Second TextView -------------------------------        
                second_textViews[current_index] = new AutoResizeTextview(mContext);
                // The second text view starts GONE, so it takes no space in the inner layout until
                // it is made visible.
                second_textViews[current_index].setText("");
			    second_textViews[current_index].setTextColor(SmartCarDock.getContext().getResources().getColor(R.color.VALUE_COLOR_WHITE));
			    second_textViews[current_index].setTextSize(Constants.SECOND_TV_MAX_SIZE);

			    second_textViews[current_index].setGravity(Gravity.CENTER);	       
                second_textViews[current_index].setLayoutParams(second_tv_lp);
                second_textViews[current_index].setId(findId());
                second_textViews[current_index].setMaxLines(1);
                inner_layouts[current_index].addView(second_textViews[current_index]);
			    second_textViews[current_index].setVisibility(View.GONE);
                
                //--------------------------------------------------------------
			    Typeface digital = Typeface.createFromAsset(SmartCarDock.getContext().getAssets(), "fonts/DS-DIGI.TTF");
			    second_textViews[current_index].setTypeface(digital);
			    // --------------------------------------------------------------
			    
                // -------------------------- TextView -------------------------------        
                text_views[current_index] = new AutoResizeTextview(mContext);
                text_views[current_index].setText("");
			    text_views[current_index].setTextColor(SmartCarDock.getContext().getResources().getColor(R.color.VALUE_COLOR_WHITE));
			    text_views[current_index].setTextSize(Constants.TEXTVIEW_MAX_SIZE);
			    text_views[current_index].setGravity(Gravity.CENTER);	       
                text_views[current_index].setLayoutParams(tv_layout_lp);
                text_views[current_index].setId(findId());
                text_views[current_index].setMaxLines(1);
                // The main text view sits below the inner layout in the vertical button layout,
                // and the number label is added after it.
                button_layouts[current_index].addView(text_views[current_index]); 

                // -------------------------- TextView Index -------------------------------        
                index_textViews[current_index] = new AutoResizeTextview(mContext);
                index_textViews[current_index].setText("");
			    index_textViews[current_index].setBackgroundColor(Color.TRANSPARENT);
			    index_textViews[current_index].setTextColor(SmartCarDock.getContext().getResources().getColor(R.color.VALUE_COLOR_WHITE));
			    // No layout params are set on the label, so the button layout's defaults apply.
			    index_textViews[current_index].setTextSize(200);
			    index_textViews[current_index].setGravity(Gravity.CENTER);	       
			    index_textViews[current_index].setId(findId());
			    index_textViews[current_index].setMaxLines(1);
			    // Labels are 1-based: cell index 0 shows "1".
			    index_textViews[current_index].setText(String.valueOf(current_index+1));
			    button_layouts[current_index].addView(index_textViews[current_index]); 
	            
	            // horizontal numbering goes along the row, vertical numbering goes down the column
	            if (horizontal_or_vertical==0) {
	            	current_index = current_index + 1;
	            }
	            // Column order jumps by rows to the same row of the next column. The jump is
	            // skipped after the last column, so the correction after the loop starts from that
	            // column's index.
	            if ((horizontal_or_vertical==1) && ((column_count+1)<columns)) {
	            	current_index = current_index + rows;
	            }
	            last_column = column_count;
            }
            if (horizontal_or_vertical==1) {
            	// Steps back to the first column and down one row. With 2 rows and 3 columns, row
            	// 0 visits 0, 2, 4 and last_column is 2, so 4 - 2*2 + 1 = 1 and row 1 visits 1, 3,
            	// 5. The labels read 1 3 5 above 2 4 6.
            	current_index = current_index - last_column*rows + 1;
            }
        }
	}

	/**
	 * Releases the context and every view reference. Afterwards the arrays are null, and findId
	 * would throw on the null context.
	 */
	public void destroy() {
		
    	mContext = null;
    	page_layout = null;
    	row_layouts = null;
    	container_layouts = null;
    	inner_layouts = null;
    	button_layouts = null;
    	image_buttons = null;
    	text_views = null;
    	second_textViews = null;
    	index_textViews = null;
	}	

    /**
     * Returns the first id at or above the shared counter that no view in the Activity's hierarchy
     * uses, then moves the counter past it. Example: with the counter at 1 and ids 1 and 2 taken,
     * it returns 3 and leaves the counter at 4. findViewById does not find views that are not yet
     * attached, but the counter still keeps the ids this method returns distinct.
     */
    public int findId() {
        View v = ((Activity) mContext).findViewById(id);
        while (v != null) {
            // The pre-increment tries the next id each time the current one is taken.
            v = ((Activity) mContext).findViewById(++id);
        }
        // The post-increment returns the free id and leaves the counter one past it.
        return id++;
    }
    
}

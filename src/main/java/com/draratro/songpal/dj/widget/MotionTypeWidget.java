/*
 * Lays out one MotionTypeWidget2 child per motion axis and fills each child's two commands from
 * the command arrays. bind runs the needed order: setMotionTypes creates the children, the color
 * and the arrays are set, applyCommands passes row i of the chosen arrays to child i, and then the
 * animations start. Because rows are matched by index, a command array must not have more rows
 * than there are axes.
 */
package com.draratro.songpal.dj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import app.motion.MotionAxis;
import app.motion.MotionControlSpec;

public class MotionTypeWidget extends LinearLayout {

	private int motionTypeCount;
	private List<MotionTypeWidget2> typeViews = new ArrayList<>();
	private int[][] cmdImageResArray;
	private String[][] cmdStringResArray;
	private int[][] cmdTextImageResArray;
	private MotionAxis[] motionTypes;

	public MotionTypeWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Color and commands reach only the children that exist, so setMotionTypes has to run first; a
	 * later call to it drops all children and this setup.
	 */
	public static void bind(MotionTypeWidget view, MotionControlSpec spec, Context context) {
		view.setMotionTypes(spec.getAxes());
		view.setTypeColor(spec.getColor());
		view.setCmdImageResArray(spec.getImageResIds());
		view.setCmdStringResArray(spec.getStringArrays(context));
		view.setCmdTextImageResArray(spec.getTextImageResIds());
		view.applyCommands();
		view.startAnimations();
	}

	public void applyCommands () {
		// Image ids win when present. Without them, strings alone are used when there are no text
		// images, and otherwise text images are paired with strings. Column 0 feeds
		// setCommand(true, ...) and column 1 feeds setCommand(false, ...).
		if (cmdImageResArray != null) {
			for (int i = 0; i < cmdImageResArray.length; ++i) {
				typeViews.get(i).setCommand(true, cmdImageResArray[i][0], null);
				typeViews.get(i).setCommand(false, cmdImageResArray[i][1], null);
			}
		} else if (cmdTextImageResArray == null) {
			// This branch and the next count rows by the string array, so it must be set whenever
			// no image ids are given.
			for (int i = 0; i < cmdStringResArray.length; ++i) {
				typeViews.get(i).setCommand(true, 0, cmdStringResArray[i][0]);
				typeViews.get(i).setCommand(false, 0, cmdStringResArray[i][1]);
			}
		} else {
			// Each row pairs a text image id with the string at the same position, so the text
			// image array needs at least as many rows as the string array.
			for (int i = 0; i < cmdStringResArray.length; ++i) {
				typeViews.get(i).setCommand(true, cmdTextImageResArray[i][0], cmdStringResArray[i][0]);
				typeViews.get(i).setCommand(false, cmdTextImageResArray[i][1], cmdStringResArray[i][1]);
			}
		}
	}

	public void startAnimations() {
		for (MotionTypeWidget2 type : typeViews) {
			type.startMotion();
		}
	}

	public void stopAnimations() {
		for (MotionTypeWidget2 type : typeViews) {
			type.stopMotion();
		}
	}

	public void setMotionTypes(MotionAxis[] motionTypes) {
		this.removeAllViews();
		this.typeViews.clear();
		this.motionTypes = motionTypes;
		// Each axis gets a new child showing its list image, in axis order, so child i lines up
		// with command row i.
		for (MotionAxis motionType : motionTypes) {
			MotionTypeWidget2 view2 = new MotionTypeWidget2(getContext());
				view2.setMotionTypeImage(motionType.getListResId());
			typeViews.add(view2);
			addView(view2);
		}
		motionTypeCount = typeViews.size();
	}

	/**
	 * Applies only to the children made by the last setMotionTypes call.
	 */
	public void setTypeColor(int resource) {
		for (MotionTypeWidget2 view2 : typeViews) {
			view2.setMotionFunctionColor(resource);
		}
	}

	public void setCmdImageResArray(int[][] cmdImageResArray) {
		this.cmdImageResArray = cmdImageResArray;
	}

	public void setCmdStringResArray(String[][] cmdStringResArray) {
		this.cmdStringResArray = cmdStringResArray;
	}

	public void setCmdTextImageResArray(int[][] cmdTextImageResArray) {
		this.cmdTextImageResArray = cmdTextImageResArray;
	}

}

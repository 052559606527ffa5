/*
 * Supplies list cells for resolved app activities, each showing the app's label and icon loaded
 * through the given PackageManager. getView reuses a recycled cell when one is passed in and only
 * inflates a new one otherwise.
 */
package com.evrinex.gallery.assetcard;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinex.gallery.LayoutIds;
import com.evrinex.gallery.ViewIds;

import java.util.List;

class AppListAdapter extends ArrayAdapter<ResolveInfo>
{
	private PackageManager packageManager = null;
	private LayoutInflater inflater=null;
	
	AppListAdapter(PackageManager pm, List<ResolveInfo> apps, Context ctx)
	{
		super(ctx, LayoutIds.asset_actions_app_cell, apps);
		this.inflater = LayoutInflater.from(ctx);
		this.packageManager = pm;
	}
	
	private View inflateCell(ViewGroup parent) 
	{
		// Passing false for attachToRoot uses the parent only for layout params, leaving the list
		// to add the cell itself.
		return inflater.inflate(LayoutIds.asset_actions_app_cell, parent, false);
	}
	
	/**
	 * Always rebinds text and icon, because a recycled cell still shows the item it last held.
	 */
	private void bindCell(int position, View cell) 
	{
		((TextView)cell.findViewById(ViewIds.asset_actions_app_cell_text)).setText(this.getItem(position).loadLabel(this.packageManager));
		ImageView icon = (ImageView)cell.findViewById(ViewIds.asset_actions_app_cell_icon);
		icon.setAdjustViewBounds(true);
		icon.setImageDrawable(this.getItem(position).loadIcon(this.packageManager));
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View cell = convertView;
		
		// A null convertView means no cell is available for reuse.
		if (cell == null) 
		{
			cell = this.inflateCell(parent);
		}
		this.bindCell(position, cell);
		
		return cell;
	}
}

/*
 * Shows a list of delivery locations as RecyclerView rows, each with a title, a detail line and an
 * icon. The adapter holds the list plus display settings (showButtons, useClockIcon, placeType)
 * that every view holder reads when it binds, so a changed setting affects rows bound afterwards.
 * Row taps go to PlaceClickListener and the remove button to PlaceSelectListener, both given the
 * adapter. Taps on the add/edit area go to the optional OnPlaceActionListener.
 */
package com.norladex.comCommunity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.delivery.DeliveryLocation;

import java.util.ArrayList;
import java.util.List;

import app.delivery.adapter.PlaceClickListener;
import app.delivery.adapter.PlaceSelectListener;
import app.util.DebugLog;

public class PlaceAdapter extends RecyclerView.Adapter<PlaceAdapter.PlaceViewHolder> {
    public List<DeliveryLocation> locations;
    public OnPlaceActionListener listener;
    public boolean showButtons = false;
    public boolean useClockIcon = true;
    public PlaceTypeEnum placeType = PlaceTypeEnum.normal;

    /**
     * Copies the given list, so later changes by the caller do not alter the rows, then redraws
     * every row; the constructor instead keeps the caller's list itself.
     */
    public void setLocations(List<DeliveryLocation> locations) {
        this.locations = new ArrayList<>(locations);
        notifyDataSetChanged();
    }

    /**
     * Only stores the flag; rows already on screen keep their icon until they are bound again.
     */
    public void setUseClockIcon(boolean useClockIcon) {
        this.useClockIcon = useClockIcon;
    }

    public enum PlaceTypeEnum {
        normal, common;
    }

    public PlaceAdapter(List<DeliveryLocation> locations, PlaceTypeEnum placeType) {
        super();
        this.locations = locations;
        this.placeType = placeType;
    }

    @Override
    public int getItemCount() {
        // Requires locations to be non-null; a null list given to the constructor throws here.
        return locations.size();
    }

    @Override
    public PlaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_view_place, parent, false);
        return new PlaceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PlaceViewHolder holder, int position) {
        DebugLog.log("adapter: onBindViewHolder: " + position);
        DeliveryLocation location = locations.get(position);
        holder.bind(location, position, placeType);
    }

    public class PlaceViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rootView;
        public TextView titleView;
        public TextView detailView;
        public RelativeLayout buttonContainer;
        public RelativeLayout addAddressContainer;
        public ImageButton removeButton;
        public ImageView iconImage;
        public ImageView addOrEditImage;

        public PlaceViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rootView);
            titleView = itemView.findViewById(R.id.titleTextView);
            detailView = itemView.findViewById(R.id.detailTextView);
            buttonContainer = itemView.findViewById(R.id.buttonContainer);
            addAddressContainer = itemView.findViewById(R.id.addAddressContainer);
            addOrEditImage = itemView.findViewById(R.id.addOrEditImageView);
            removeButton = itemView.findViewById(R.id.removeAddressButton);
            iconImage = itemView.findViewById(R.id.iconImageView);
        }

        void bind(DeliveryLocation address, int position, PlaceTypeEnum placeType) {

            String cityArea = address.getCityArea();
            // Joins display address and floor/room, treating null parts as empty; if nothing is
            // left, the cityArea fallback below is used.
            String streetName = ((address.getDisplayAddress() == null ? "" : address.getDisplayAddress()) + " "
                    + (address.addressFloorAndRoom == null ? "" : address.addressFloorAndRoom)).trim();
            // Example: display address "12 Main St" with floor/room null gives "12 Main St"; both
            // null give an empty string, so the city area is used instead.
            if (streetName.isEmpty()) streetName = address.getCityArea();

            // In common mode the title is the saved description and the detail is the city area
            // followed directly by the street text, with no separator. Otherwise the street text
            // is the title, the city area is the detail, and useClockIcon picks the clock or local
            // icon.
            switch (placeType) {
                case common: {
                    addOrEditImage.setBackgroundResource(R.drawable.ic_checkout_edit);
                    titleView.setText(address.commonAddressDescription);
                    detailView.setText(cityArea + streetName);
                    iconImage.setImageResource(R.drawable.ic_adress_favorite);
                    break;
                }
                default: {
                    addOrEditImage.setBackgroundResource(R.drawable.btn_delivery_add);
                    titleView.setText(streetName);
                    detailView.setText(cityArea);
                    iconImage.setImageResource(PlaceAdapter.this.useClockIcon ? R.drawable.ic_adress_oclock : R.drawable.ic_adress_local);
                    break;
                }
            }
            iconImage.setVisibility(View.VISIBLE);

            // Both branches set visibility because holders are recycled, so a reused row never
            // keeps the previous row's state.
            if (showButtons) {
                buttonContainer.setVisibility(View.VISIBLE);
            } else {
                buttonContainer.setVisibility(View.GONE);
            }

            // Listeners are replaced on each bind so a recycled holder acts on its current address
            // and position.
            rootView.setOnClickListener(new PlaceClickListener(PlaceAdapter.this, address, position));
            removeButton.setOnClickListener(new PlaceSelectListener(PlaceAdapter.this, address));

            // Picks the callback from the adapter's placeType at click time, not from the bind
            // argument; nothing happens when no listener is set.
            addAddressContainer.setOnClickListener(view -> {
                if (listener != null) {
                    if (PlaceAdapter.this.placeType == PlaceTypeEnum.common) {
                        listener.onCommonPlaceSelected(address);
                    } else {
                        listener.onPlaceSelected(address);
                    }
                }
            });
        }

    }

    /**
     * Host callbacks; this adapter calls onPlaceSelected or onCommonPlaceSelected from the
     * add/edit area.
     */
    public interface OnPlaceActionListener {
        void onPlaceSelected(DeliveryLocation location);

        void onCommonPlaceSelected(DeliveryLocation location);

        void onPlaceRemoved(int position, DeliveryLocation place);

        void onPlaceEdited(DeliveryLocation place);
    }
}

/*
 * Picker choices for contacting; each constant carries the string resource id that
 * getTitleStringIdForPicker gives the picker as its title.
 */
package com.norladex.comCommunity.model;

import com.norladex.comCommunity.R;

import app.community.api.PickerTitleProvider;

public enum ContactOption implements PickerTitleProvider {
    callService(R.string.call_service),
    callServiceLine(R.string.call_service_line),
    sendNoteToCourier(R.string.send_note_to_courier);

    public int titleResId;

    ContactOption(int titleResId) {
        this.titleResId = titleResId;
    }

    @Override
    public int getTitleStringIdForPicker() {
        return titleResId;
    }
}

package app.analytics;

import com.norladex.comCommunity.model.orderNote.OrderNote;

import java.util.ArrayList;

import com.google.gson.reflect.TypeToken;

public class OrderNoteTypeToken extends TypeToken<ArrayList<OrderNote>> {
    public OrderNoteTypeToken(OrderNoteHistory orderNoteHistory) {
    }
}

package app.analytics;

import com.norladex.comCommunity.model.orderNote.OrderNote;

import java.util.ArrayList;

import k.f.c.r.a;

public class OrderNoteTypeToken extends a<ArrayList<OrderNote>> {
    public OrderNoteTypeToken(OrderNoteHistory orderNoteHistory) {
    }
}

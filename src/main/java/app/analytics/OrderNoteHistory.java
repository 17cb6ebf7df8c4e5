/*
 * Keeps the five most recent distinct order notes as one shared instance. The list is loaded from
 * the PREF_ORDER_NOTE_HISTORY_LIST preference through Gson and written back there by saveHistory.
 * addNote moves a repeated note to the front instead of duplicating it. Changes stay in memory
 * until saveHistory is called. currentNote is tracked separately and never stored in the history.
 */
package app.analytics;

import android.content.Context;

import com.google.gson.Gson;
import com.norladex.comCommunity.model.orderNote.OrderNote;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

import com.google.gson.reflect.TypeToken;

import app.update.Prefs;

public class OrderNoteHistory {
    public static volatile OrderNoteHistory instance = null;
    public OrderNote currentNote = new OrderNote();
    public ArrayList<OrderNote> noteHistory = new ArrayList<>();

    public OrderNoteHistory(Context context) {
        String orderNoteHistoryString = Prefs.getString(context, "PREF_ORDER_NOTE_HISTORY_LIST");

        if (!orderNoteHistoryString.isEmpty()) {
            // The Type comes from OrderNoteTypeToken, so Gson receives ArrayList<OrderNote> with
            // its element type intact.
            Type type = new OrderNoteTypeToken(this).getType();
            ArrayList<OrderNote> orderNotes = new Gson().fromJson(orderNoteHistoryString, type);
            // A parse that yields null still leaves an empty list, so noteHistory is never null.
            this.noteHistory = orderNotes == null ? new ArrayList<>() : orderNotes;
        } else {
            this.noteHistory = new ArrayList<>();
        }
    }

    /**
     * Only the first caller's context is used to load the history; later contexts are ignored.
     */
    public static OrderNoteHistory getInstance(Context context) {
        if (instance == null) {
            synchronized (OrderNoteHistory.class) {
                if (instance == null) {
                    instance = new OrderNoteHistory(context);
                }
            }
        }
        return instance;
    }

    public OrderNoteHistory addNote(String note) {
        OrderNote message = new OrderNote(note);

        // Removal goes through the iterator, so deleting while scanning does not throw
        // ConcurrentModificationException. Every entry with equal content is removed.
        for (Iterator<OrderNote> iterator = noteHistory.iterator(); iterator.hasNext();) {
            OrderNote item = iterator.next();
            if (item.content.equals(message.content)) {
                // perform remove here, making sure that for each call this next() is only called once
                iterator.remove();
            }
        }

        // With [A,B,C,D,E], addNote(C) gives [C,A,B,D,E]. addNote(F) gives [F,A,B,C,D,E], which is
        // trimmed to [F,A,B,C,D].
        noteHistory.add(0, message);

        if (noteHistory.size() > 5) {
            noteHistory.subList(5, noteHistory.size()).clear();
        }

        return this;
    }

    public void resetCurrentNote() {
        // Replaces only currentNote; noteHistory is left untouched.
        this.currentNote = new OrderNote("");
    }

    public void saveHistory(Context context) {
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<OrderNote>>() {}.getType();
        Prefs.putString(context, "PREF_ORDER_NOTE_HISTORY_LIST", gson.toJson(this.noteHistory, type));
    }
}

/*
 * Plain holder for an action's integer type, title, content text and an extras Bundle, all set by
 * the constructor.
 */
package app.model.action;

import android.os.Bundle;

public class Action {
    public int type;
    public String title;
    public String content;
    public Bundle extras;

    public Action(int type, String title, String content, Bundle extras, String avatarUrl) {
        this.title = "";
        this.content = "";
        this.type = type;
        this.title = title;
        this.content = content;
        this.extras = extras;
    }
}

/*
 * Carries an enabled flag plus badge and notice flags, all mutable; the shorter constructors leave
 * showBadge and showNotice at their false defaults.
 */
package app.holder;

public class FlagHolder {

    public boolean enabled;

    public boolean showBadge = false;

    public boolean showNotice = false;

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }

    public FlagHolder(boolean enabled, boolean showBadge) {
        this.enabled = enabled;
        this.showBadge = showBadge;
    }

    public FlagHolder(boolean enabled, boolean showBadge, boolean showNotice) {
        this.enabled = enabled;
        this.showBadge = showBadge;
        this.showNotice = showNotice;
    }
}

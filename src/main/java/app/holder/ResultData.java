/*
 * Pairs a count with a Bundle of extras; the constructor overwrites both field defaults.
 */
package app.holder;

import android.os.Bundle;

public class ResultData {

    public int count = 0;
    public Bundle extras = new Bundle();

    public ResultData(int count, Bundle extras) {
        this.count = count;
        this.extras = extras;
    }
}

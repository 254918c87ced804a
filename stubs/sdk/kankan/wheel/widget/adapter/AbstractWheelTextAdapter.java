// Replacement for the kankan android-wheel library (own code written from the adapters that use it):
// base of the adapters whose items are texts.
package kankan.wheel.widget.adapter;

import android.content.Context;

public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    protected Context context;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    protected abstract CharSequence getItemText(int index);
}

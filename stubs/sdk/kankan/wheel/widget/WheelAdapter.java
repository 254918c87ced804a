// Replacement for the kankan android-wheel library (own code written from the adapters that use it):
// the old-style wheel adapter that AdapterWheel wraps.
package kankan.wheel.widget;

public interface WheelAdapter {

    int getItemsCount();

    String getItem(int index);
}

/*
 * Contract for components whose point size can be set and read back.
 */
package app.popup;

public interface PointSizeable {
    void setPointSize(int size);
    int getPointSize();
}

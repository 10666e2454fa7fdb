// Stand-in for the chart library's class of this name: the chart's legend. Form, size and
// direction only tune looks and are kept; with word wrap on, the chart moves an entry that does
// not fit to the next line.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public enum LegendForm { LINE, CIRCLE }

    public enum LegendDirection { LEFT_TO_RIGHT }

    LegendForm form = LegendForm.LINE;
    float formSize = 8f;
    boolean wordWrap;
    LegendDirection direction = LegendDirection.LEFT_TO_RIGHT;

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public void setFormSize(float size) {
        formSize = size;
    }

    public void setWordWrapEnabled(boolean enabled) {
        wordWrap = enabled;
    }

    public boolean isWordWrapEnabled() {
        return wordWrap;
    }

    public void setDirection(LegendDirection direction) {
        this.direction = direction;
    }
}

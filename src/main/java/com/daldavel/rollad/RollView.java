/*
 * Receives the list of text-ad entries that RollPresenter fetched, for display.
 */
package com.daldavel.rollad;

import java.util.List;

public interface RollView {
    void showRollView(List<RollData.Data> datas);
}

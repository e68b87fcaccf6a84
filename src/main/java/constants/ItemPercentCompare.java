/*
 * Compares the two percentages directly and returns only -1, 0 or 1; for example, 30 versus 70
 * gives 1, so the 70 item sorts first.
 */
package constants;

import com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver.MonitorItem;

import java.util.Comparator;

/**
 * Orders items by percentage, highest first.
 */

public class ItemPercentCompare implements Comparator<MonitorItem> {
    @Override
    public int compare(MonitorItem item1, MonitorItem item2) {
        return item1.getPercentage() == item2.getPercentage() ? 0 : item1.getPercentage() < item2.getPercentage() ? 1 : -1;
    }
}

/* Stand-in for the maker's utility library (not available): written from this program's callers. */
package report.utilities;

/** Called when the start-up licence step has finished. */
public interface RepListener {

    void action(Object obj);
}

/* Stand-in for the maker's utility library (not available): written from this program's callers. */
package ru.medsoftpro.util;

/** A pair of values. */
public class ToupleTwo<A, B> {

    public A first;
    public B second;

    public ToupleTwo(A first, B second) {
        this.first = first;
        this.second = second;
    }
}

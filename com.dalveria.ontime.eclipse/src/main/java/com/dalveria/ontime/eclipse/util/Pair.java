/*
 * Immutable pair of two values with null-safe equality and a hash that combines both sides.
 */
package com.dalveria.ontime.eclipse.util;

public class Pair<L, R> {
    private final L left;
    private final R right;

	public R getRight() { 
		return right;
	}

	public L getLeft() { 
		return left;
	}

	public Pair(L left, R right) {
      this.left = left;
      this.right = right;
    }

    public static <A, B> Pair<A, B> create(A left, B right) {
      return new Pair<A, B>(left, right);
    }

    public final boolean equals(Object o) {
        // Any Pair is compared by its components, whatever its type arguments, and null equals
        // only null.
        if (!(o instanceof Pair)) return false;
        final Pair<L,R> p = (Pair<L,R>)o;
        return equal(getLeft(), p.getLeft()) && equal(getRight(), p.getRight());
    }

    public static final boolean equal(Object o1, Object o2) {
        if (o1 == null) {
            return o2==null;
        }
        return o1.equals(o2);
    }

	public int hashCode() {
        int hLeft = getLeft()==null?0:getLeft().hashCode();
        int hRight = getRight()==null?0:getRight().hashCode();

        // A null side counts as 0; for example, hashes 3 and 2 give 3 + 57*2 = 117, and int
        // overflow wraps.
        return hLeft + (57 * hRight);
    }
}

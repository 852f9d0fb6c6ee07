/*
 * Describes one binary join condition between two indexed local relations. The constructor turns
 * the operator into a condition constant and requires both operands to be references of the same
 * data type that SortedLocalIndex can index. It then records their attribute names and views. For
 * theta joins it next puts the smaller view first and mirrors the comparison, and isChanged
 * reports whether that happened; getCost estimates work from the two view sizes. The static
 * predicates decode composite codes whose units digit is the condition and whose tens range is the
 * join kind.
 */
package com.mirevo.dataservice.relational.localrelation.util;

import com.mirevo.dataservice.api.exceptions.LocalJoinException;
import com.mirevo.dataservice.relational.localrelation.LocalRelationManager;
import com.mirevo.dataservice.relational.localrelation.index.sorted.SortedLocalIndex;
import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.variable.IReference;

public class LRelationShip {

	// condition type
	public static final int LESSTHAN = 1;

	public static final int NOMORETHAN = 2;

	public static final int EQUALS = 3;

	public static final int NOTEQUALS = 4;

	public static final int NOLESSTHAN = 6;

	public static final int MORETHAN = 7;

	// join type
	public static final int LEFTOUTER = 10;

	/**
	 * A join constant plus a condition constant forms a composite code: LEFTOUTER + EQUALS is 13,
	 * which isEquals and isLeftOuter both accept.
	 */
	public static final int RIGHTOUTER = 20;

	public static final int FULLOUTER = 30;

	private IndexLocalRelation secondView;

	private IndexLocalRelation firstView;

	private String firstQualifyName;

	private String secondQualifyName;

	private int conditionType;

	private int joinType = -1;

	/**
	 * True once the constructor has exchanged the two sides; callers read it through isChanged.
	 */
	private boolean swapped;

	public LRelationShip(IndexLocalRelation firstView, IBinaryConditionExpression con,
			IndexLocalRelation secondView, int joinType) throws DSException {

		this.joinType = joinType;

		// The operator is mapped before the operands are checked, so an unknown operator fails
		// with LocalJoinException even when the operands are also invalid.
		this.conditionType = toConditionType(con.getOperator().operatorType());

		IExpression con1 = con.getExpression1();
		IExpression con2 = con.getExpression2();

		if (!ExpressionToolKit.isReference(con1.expressionType())) {

			throw new IllegalArgumentException(
					"expression1 type error, not IReference");
		}

		if (!ExpressionToolKit.isReference(con2.expressionType())) {

			throw new IllegalArgumentException(
					"expression2 type error, not IReference");
		}

		IReference ref1 = (IReference) con1;
		IReference ref2 = (IReference) con2;

		// Both sides must share one data type, and that type must be indexable by
		// SortedLocalIndex; either failure throws IllegalArgumentException naming the references.
		if (ref1.getDataType() != ref2.getDataType()) {

			throw new IllegalArgumentException(
					"join collumns data type must be the same, first: "
							+ ref1.toString() + ", dataType: "
							+ ref1.getDataType() + ", second: "
							+ ref2.toString() + ", dataType: "
							+ ref2.getDataType());
		}

		if (!SortedLocalIndex.canIndexing(ref1.getDataType())) {

			throw new IllegalArgumentException(
					"not support join collumn data type, name: "
							+ ref1.toString() + ", dataType: "
							+ ref1.getDataType());
		}

		if (!SortedLocalIndex.canIndexing(ref2.getDataType())) {

			throw new IllegalArgumentException(
					"not support join collumn data type, name: "
							+ ref2.toString() + ", dataType: "
							+ ref2.getDataType());
		}

		this.firstQualifyName = ((IReference) con1).getAttributeName();

		this.secondQualifyName = ((IReference) con2).getAttributeName();

		this.firstView = firstView;

		this.secondView = secondView;

		this.swapped = false;

		// Runs last because it reads the views, names and condition set above.
		swapIfLarger();
	}

	// maps the expression operator type to a condition type of this class
	private int toConditionType(int operationType) throws DSException {

		switch (operationType) {

		case 556793872:
			return LRelationShip.EQUALS;

		case 556793888:
			return LRelationShip.NOTEQUALS;

		case 556793920:
			return LRelationShip.MORETHAN;

		case 556793984:
			return LRelationShip.NOLESSTHAN;

		case 556794112:
			return LRelationShip.LESSTHAN;

		case 556794368:
			return LRelationShip.NOMORETHAN;
		}

		throw new LocalJoinException("DSLR042",
				"join type error", null);
	}

	public String getFirstQualifyName() {
		return this.firstQualifyName;
	}

	public String getSecondQualifyName() {
		return this.secondQualifyName;
	}

	public IndexLocalRelation getFirstView() {
		return this.firstView;
	}

	public IndexLocalRelation getSecondView() {
		return this.secondView;
	}

	public int getConditionType() {
		return this.conditionType;
	}

	public boolean isOuter() {

		return LocalRelationManager.isLeftOutJoin(this.joinType)
				|| LocalRelationManager.isRightOutJoin(this.joinType);
	}

	/**
	 * Only theta joins are reordered, since exchanging the sides of an outer join would change
	 * which side keeps its unmatched rows. The first view must exceed the second by more than 10%:
	 * sizes 1200 and 1000 swap (1200 > 1100), while 1050 and 1000 do not. After the swap, a < b is
	 * rewritten as b > a and a <= b as b >= a; EQUALS and NOTEQUALS stay as they are.
	 */
	private void swapIfLarger() {

		if (LocalRelationManager.isThetaJoin(joinType)
				&& firstView.size() > secondView.size() * 1.1) {

			String tempName = this.firstQualifyName;
			IndexLocalRelation tempView = this.firstView;

			this.firstQualifyName = this.secondQualifyName;
			this.firstView = this.secondView;

			this.secondQualifyName = tempName;
			this.secondView = tempView;

			if (this.conditionType != LRelationShip.EQUALS) {

				switch (getConditionType()) {

				case LESSTHAN:
					this.conditionType = MORETHAN;

					break;

				case NOMORETHAN:
					this.conditionType = NOLESSTHAN;

					break;

				case NOLESSTHAN:
					this.conditionType = NOMORETHAN;

					break;

				case MORETHAN:
					this.conditionType = LESSTHAN;

					break;
				}
			}

			toggleSwapped();
		}
	}

	/**
	 * Called at most once per instance, so swapped ends true exactly when the sides were
	 * exchanged.
	 */
	private void toggleSwapped() {

		if (this.swapped) {
			this.swapped = false;

		} else {
			this.swapped = true;
		}
	}

	public boolean isChanged() {
		return swapped;
	}

	/**
	 * Weights the first view by 1.5: sizes 1000 and 2000 give 3500, and the int cast drops any
	 * fraction.
	 */
	public int getCost() {
		return (int) (firstView.size() * 1.5 + secondView.size());
	}

	/**
	 * Reads only the units digit, so 3, 13, 23 and 33 all count as equality.
	 */
	public static boolean isEquals(int type) {
		if ((type % 10) == EQUALS) {
			return true;
		}
		return false;
	}

	public static boolean isNotEquals(int type) {
		if ((type % 10) == NOTEQUALS) {
			return true;
		}
		return false;
	}

	public static boolean isMoreThan(int type) {
		if ((type % 10) == MORETHAN) {
			return true;
		}
		return false;
	}

	public static boolean isNoLessThan(int type) {
		if ((type % 10) == NOLESSTHAN) {
			return true;
		}
		return false;
	}

	public static boolean isLessThan(int type) {
		if ((type % 10) == LESSTHAN) {
			return true;
		}
		return false;
	}

	public static boolean isNoMoreThan(int type) {
		if ((type % 10) == NOMORETHAN) {
			return true;
		}
		return false;
	}

	/**
	 * Any code below 10 counts as theta, including a bare condition constant or a negative value.
	 */
	public static boolean isTheta(int type) {

		if (type < 10) {
			return true;
		}
		return false;
	}

	/**
	 * Only 11 to 19 match, so the bare LEFTOUTER value 10 does not; likewise, 20 fails
	 * isRightOuter and 30 fails isFull below.
	 */
	public static boolean isLeftOuter(int type) {

		if (type > 10 && type < 20) {
			return true;
		}
		return false;
	}

	public static boolean isRightOuter(int type) {

		if (type > 20 && type < 30) {
			return true;
		}
		return false;
	}

	public static boolean isFull(int type) {
		if (type > 30 && type < 40) {
			return true;
		}
		return false;
	}

	/**
	 * Each extra clause already requires isEquals, so the result equals isEquals(type) for every
	 * join kind; the other isAll methods follow the same pattern with their own condition.
	 */
	public static boolean isAllEquals(int type) {
		return isEquals(type) || (isEquals(type) && isFull(type))
				|| (isEquals(type) && isLeftOuter(type))
				|| (isEquals(type) && isRightOuter(type));
	}

	public static boolean isAllNotEquals(int type) {
		return isNotEquals(type) || (isNotEquals(type) && isFull(type))
				|| (isNotEquals(type) && isLeftOuter(type))
				|| (isNotEquals(type) && isRightOuter(type));
	}

	public static boolean isAllNoLessThan(int type) {
		return isNoLessThan(type) || (isNoLessThan(type) && isFull(type))
				|| (isNoLessThan(type) && isLeftOuter(type))
				|| (isNoLessThan(type) && isRightOuter(type));
	}

	public static boolean isAllNoMoreThan(int type) {
		return isNoMoreThan(type) || (isNoMoreThan(type) && isFull(type))
				|| (isNoMoreThan(type) && isLeftOuter(type))
				|| (isNoMoreThan(type) && isRightOuter(type));
	}

	public static boolean isAllMoreThan(int type) {
		return isMoreThan(type) || (isMoreThan(type) && isFull(type))
				|| (isMoreThan(type) && isLeftOuter(type))
				|| (isMoreThan(type) && isRightOuter(type));
	}

	public static boolean isAllLessThan(int type) {
		return isLessThan(type) || (isLessThan(type) && isFull(type))
				|| (isLessThan(type) && isLeftOuter(type))
				|| (isLessThan(type) && isRightOuter(type));
	}
}

/*
 * Abstract base template that gives boxed report objects border line styles for each side, a
 * border width and colour, an optional shadow and four paddings. The constructor creates the
 * paddings and then the borders, naming each property through PropertyNameConstant, and sets every
 * side to style 1 with the shadow off. getIndecialMap and getPropGrpsDesc extend the parent's
 * property index and editor groups into static caches built once. The four ChangeByType methods
 * report as a bit mask which sources may change each border line.
 */
package jet.report;

import guitools.PainterConstants;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetUnitNumber;
import jet.naming.PropertyNameConstant;
import jet.util.HashVector;

/** 
 *定义边框区域外观属性的类
 */
public abstract class JetRptBox extends JRObjectTemplate implements PainterConstants {
	
	public static int SHADOW_WIDTH = 3;
	
	/** 边框和线条宽度 */
	public JetRptLineWidth borderWidth;
	/** 顶部边框线样式 */
	public JetRptBorderStyle top;
	/** 底部边框线样式 */
	public JetRptBorderStyle bottom;
	/** 左边边框线样式 */
	public JetRptBorderStyle left;
	/** 右边边框线样式 */
	public JetRptBorderStyle right;

	/** 边框线颜色 */
	public JetColor borderColor;
	/** 阴影颜色 */
	public JetColor shadowColor;
	/** 决定是否画阴影 */
	public JetBoolean drawShadow;

	/** 上内边距 */
	public JetUnitNumber topPadding;
	/** 下内边距 */
	public JetUnitNumber bottomPadding;
	/** 左内边距 */
	public JetUnitNumber leftPadding;
	/** 右内边距 */
	public JetUnitNumber rightPadding;

	/** 构造方法 初始化属性 */
	public JetRptBox() {
		initPaddings();
		initBorders();
	}
	
	private static HashMap indexMap = null;
	/**
	 * Twelve keys are numbered on from the parent's entry count, e.g. a parent of 5 entries gives
	 * Shadow 5 and TopLine 16; their order fixes the indexes.
	 */
	public HashMap getIndecialMap(){
		if( indexMap == null ){
			synchronized ( this.getClass() ) {
				if( indexMap == null ){
					HashMap ht = new HashMap();
					HashMap parentHash = super.getIndecialMap();
					ht.putAll( parentHash );
					int offset = parentHash.size();
					
					ht.put("Shadow", offset++);
					ht.put("RightLine", offset++);
					ht.put("BottomLine", offset++);
					ht.put("padding-bottom", offset++);
					ht.put("ShadowColor",offset++);
					ht.put("BorderColor",offset++);
					ht.put("padding-top",offset++);
					ht.put("BorderWidth",offset++);
					ht.put("padding-right",offset++);
					ht.put("padding-left",offset++);
					ht.put("LeftLine",offset++);
					ht.put("TopLine",offset++);
					
					indexMap = ht;
				}
			}
		}
		
		return indexMap;

	}
	
	/**
	 * One static cache for JetRptBox and all its subclasses; callers that need to change the
	 * groups must copy them first, as JetRptArea does with duplicatePropGrpsDesc.
	 */
	private static HashVector duplicatePropGrpsDesc = null;
	public HashVector getPropGrpsDesc(){
		if( this.bEditable ){
			if( duplicatePropGrpsDesc!=null ) return duplicatePropGrpsDesc;
			
			duplicatePropGrpsDesc = duplicatePropGrpsDesc( super.getPropGrpsDesc() );
			if( duplicatePropGrpsDesc==null )
				duplicatePropGrpsDesc = new HashVector();
			
			// Listed top, bottom, left, right, using the same IDs as initPaddings.
			String name = "Padding";
			List l = new Vector( 4 );
			l.add( PropertyNameConstant.getNameByID( 1963 ) );
			l.add( PropertyNameConstant.getNameByID( 1960 ) );
			l.add( PropertyNameConstant.getNameByID( 1961 ) );
			l.add( PropertyNameConstant.getNameByID( 1962 ) );
			duplicatePropGrpsDesc.put( name, l );
			
			// Lists width, top, bottom, left and right lines, shadow flag, border colour and
			// shadow colour, using the same IDs as initBorders.
			name = "Border";
			l = new Vector( 8 );
			l.add( PropertyNameConstant.getNameByID( 525 ) );
			l.add( PropertyNameConstant.getNameByID( 1718 ) );
			l.add( PropertyNameConstant.getNameByID( 532 ) );
			l.add( PropertyNameConstant.getNameByID( 1198 ) );
			l.add( PropertyNameConstant.getNameByID( 1461 ) );
			l.add( PropertyNameConstant.getNameByID( 1522 ) );
			l.add( PropertyNameConstant.getNameByID( 522 ) );
			l.add( PropertyNameConstant.getNameByID( 1523 ) );
			duplicatePropGrpsDesc.put( name, l );
			
			return duplicatePropGrpsDesc;
		}
		return null;
	}

	private void initPaddings() {
		topPadding = new JetUnitNumber( this, PropertyNameConstant.getNameByID( 1963 ) );
		bottomPadding = new JetUnitNumber( this, PropertyNameConstant.getNameByID( 1960 ) );
		leftPadding = new JetUnitNumber( this, PropertyNameConstant.getNameByID( 1961 ) );
		rightPadding = new JetUnitNumber( this, PropertyNameConstant.getNameByID( 1962 ) );
	}

	private void initBorders() {
		borderWidth = new JetRptLineWidth( this, PropertyNameConstant.getNameByID( 525 ) );
		top = new JetRptBorderStyle( this, PropertyNameConstant.getNameByID( 1718 ) );
		bottom = new JetRptBorderStyle( this, PropertyNameConstant.getNameByID( 532 ) );
		left = new JetRptBorderStyle( this, PropertyNameConstant.getNameByID( 1198 ) );
		right = new JetRptBorderStyle( this, PropertyNameConstant.getNameByID( 1461 ) );
		borderColor = new JetColor( this, PropertyNameConstant.getNameByID( 522 ), Color.black );
		drawShadow = new JetBoolean( this, PropertyNameConstant.getNameByID( 1522 ) );
		shadowColor = new JetColor( this, PropertyNameConstant.getNameByID( 1523 ), Color.black );
		
		// All four sides start with style 1, and the shadow starts off and black.
		top.set( new Integer( 1 ) );
		bottom.set( new Integer( 1 ) );
		left.set( new Integer( 1 ) );
		right.set( new Integer( 1 ) );

		drawShadow.set( false );
		shadowColor.set( Color.black );
	}

	
	/**
	 * Mask bits: 1 when changeable by others, 2 by formatting, 4 by BL; -1 when the line property
	 * is null, e.g. others plus BL gives 1|4 = 5 and all three give 7.
	 */
	public short getTopLineChangeByType() {
		if( top==null ) return -1;
		
		short t = 0;
			if( top.isChangeByOther() ) 
				t = (short)1;
			if( top.isChagneByFmtt() ) 
				t = (short)(t|2);
			if( top.isChangeByBL() )
				t = (short)(t|4);
		return t;
	}
	
	/**
	 * Same mask as getTopLineChangeByType, for the bottom line.
	 */
	public short getBottomLineChangeByType() {
		if( bottom==null ) return -1;
		short t = 0;
			if( bottom.isChangeByOther() ) 
				t = (short)1;
			if( bottom.isChagneByFmtt() ) 
				t = (short)(t|2);
			if( bottom.isChangeByBL() )
				t = (short)(t|4);
		return t;
	}
	
	/**
	 * Same mask, for the left line.
	 */
	public short getLeftLineChangeByType() {
		if( left==null ) return -1;
		short t = 0;
			if( left.isChangeByOther() ) 
				t = (short)1;
			if( left.isChagneByFmtt() ) 
				t = (short)(t|2);
			if( left.isChangeByBL() )
				t = (short)(t|4);
		return t;
	}
	
	/**
	 * Same mask, for the right line.
	 */
	public short getRightLineChangeByType() {
		if( right==null ) return -1;
		short t = 0;
			if( right.isChangeByOther() ) 
				t = (short)1;
			if( right.isChagneByFmtt() ) 
				t = (short)(t|2);
			if( right.isChangeByBL() )
				t = (short)(t|4);
		return t;
	}
	
	
	
}

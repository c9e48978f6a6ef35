/*
 * Lays out a vertical list of items in a screen area, tracks a cursor and a scroll offset,
 * registers regions through GameCanvas.addRegion and draws scroll arrows. init or initFromCount
 * must run first: layout stores the area, sizes and spacing, fits or centers the list, then calls
 * findVisible and paintItems. scroll and update either step the cursor (style 0) or slide the
 * content by pixels (style 1), then recompute the visible range and rebuild the regions. The
 * geometry fields are static, so every instance shares the last laid-out list.
 */
package game;

import javax.microedition.lcdui.Graphics;

import z.playw.MoneyMatcher.Mid;

public final class ScrollPicker {

	/**
	 * Side of an arrow cell in pixels (18); layout reserves one such strip above and below the
	 * list.
	 */
	public static int cellSize=0x12;
	public int margin=2;
	/**
	 * Height of the drawn arrows: 18 - 2*2 = 14 pixels.
	 */
	public int innerSize=cellSize-(margin<<1);

	public int mode;
	/**
	 * Visible list area after layout; static, so shared by all instances.
	 */
	public static int originX,originY;
	public static int width,height;
	public static int itemSizes[];
	private static int totalSize,spacing;
	public int style;
	/**
	 * -1 when nothing is held, 0 to move the cursor down the list, 1 to move it up.
	 */
	public int heldDirection=-1;
	private long lastTouchTime;
	public boolean active;
	public int cursor;

	public int firstVisible,lastVisible;
	/**
	 * Screen y of item 0's top; -1 means no start offset was given, and layout then picks one.
	 */
	public int scrollOffset=-1;
	public static int itemHeight=50;
	public static int itemX=125;

	/**
	 * Like init, but builds count items of one size and takes the start cursor and offset from the
	 * caller.
	 */
	public final void initFromCount(int newMode,int area[],int count,int itemSize,int itemSpacing,boolean wholeItems,int newStyle,int startCursor,int startOffset){
		int sizes[]=new int[count];
		for(int i=0;i<sizes.length;i++){
			sizes[i]=itemSize;
		}
		layout(newMode,area,sizes,itemSpacing,wholeItems,newStyle,startCursor,startOffset);
	}
	public final void init(int newMode,int area[],int sizes[],int itemSpacing,boolean wholeItems,int newStyle){
		layout(newMode,area,sizes,itemSpacing,wholeItems,newStyle,0,-1);
	}
	private void layout(int newMode,int area[],int sizes[],int itemSpacing,boolean wholeItems,int newStyle,int startCursor,int startOffset){
		mode=newMode;
		originX=area[0];
		// area is {x, y, width, height}; a cellSize strip comes off the top and bottom, so height
		// 300 leaves 264.
		originY=area[1]+cellSize;
		width=area[2];
		height=area[3]-(cellSize<<1);
		itemSizes=sizes;
		spacing=itemSpacing;
		style=newStyle;
		active=true;
		if(style==1){
			active=true;
		}
		cursor=startCursor;
		firstVisible=0;
		scrollOffset=startOffset;
		// Sum of all sizes plus the gaps between items; three items of 40 with spacing 5 give 130.
		totalSize=totalLengthUpTo(itemSizes.length-1,true);
		boolean equalSizes=true;
		int firstSize=itemSizes[0];
		for(int i=1;i<itemSizes.length && equalSizes;i++){
			if(firstSize!=itemSizes[i]){
				equalSizes=false;
			}
		}
		// A list that fits is centered: with height 200 and total 130, scrollOffset becomes
		// originY + 35.
		if(totalSize<=height){
			scrollOffset=originY+(height-totalSize>>1);
		}
		else {

			if(wholeItems && equalSizes){
				// shrink the visible area to a whole number of items and center it
				int count=height/(itemSizes[0]+itemSpacing);
				int total=count*(itemSizes[0]+itemSpacing);
				// Example: height 200, size 40 and spacing 5 give count 4 and total 180; 180+40
				// exceeds 200, so total becomes 175 (four items and three gaps) and originY moves
				// down 12.
				total=total+itemSizes[0]<=height?total+itemSizes[0]:total-itemSpacing;
				originY+=height-total>>1;
				height=total;
			}
			// firstVisible is 0 here, so an unset offset puts item 0 at the top of the area.
			if(scrollOffset==-1)scrollOffset=originY-totalLengthUpTo(firstVisible-1,true);
		}
		
		findVisible();
		paintItems();
		
	}
	/**
	 * firstVisible becomes the first item whose bottom reaches below originY, or stays -1 if none
	 * does; lastVisible is the item before the first one starting at or past the bottom edge, else
	 * the last item.
	 */
	private void findVisible(){
		firstVisible=-1;
		lastVisible=itemSizes.length-1;
		int offset=scrollOffset;
		for(int i=0;i<itemSizes.length;i++){
			if(firstVisible==-1){
				if(offset+itemSizes[i]>originY)firstVisible=i;
			}
			if(offset>=originY+height){
				lastVisible=i-1;
				break;
			}
			offset+=itemSizes[i]+spacing;
		}
	}
	/**
	 * Distance from item 0's top to the bottom of item upToIndex, plus the next gap when
	 * includeTrailingSpacing is set and a later item exists; a negative index gives 0 and indices
	 * past the end are clamped.
	 */
	private static int totalLengthUpTo(int upToIndex,boolean includeTrailingSpacing){
		int total=0;
		for(int i=0;i<=upToIndex && i<itemSizes.length;i++){
			total+=itemSizes[i];
			if(i<itemSizes.length-1){
				if(i<upToIndex || includeTrailingSpacing)total+=spacing;
			}
		}
		return total;
	}
	/** Stops a held scroll. */
	public final void reset(){
		heldDirection=-1;
	}
	/**
	 * Style 0 repeats a held scroll only after 400 ms since the last step, because scroll resets
	 * lastTouchTime; style 1 scrolls on every call.
	 */
	public final void update(long currentTime){
		if(heldDirection==-1)return;
		if((style==0 && currentTime-lastTouchTime>400)||style==1)scroll(currentTime,heldDirection);
	}
	/**
	 * The direction is kept as the held direction so update can repeat it until reset.
	 */
	public final void scroll(long timeMs,int direction){
		lastTouchTime=timeMs;
		heldDirection=direction;
		
		if(style==0){
			
			if(heldDirection==0){
				if(cursor<itemSizes.length-1)cursor++;
				boolean scrolled=false;
				// When the cursor reaches the last visible item, the window grows to take in the
				// next one.
				if(totalSize>height && cursor>=lastVisible){
					lastVisible=cursor+1;
					if(lastVisible>itemSizes.length-1)lastVisible=itemSizes.length-1;
					scrolled=true;
				}
				else if(cursor>=lastVisible-1 && scrollOffset+totalLengthUpTo(lastVisible,false)>originY+height){
					scrolled=true;
				}
				// nothing to scroll: keep the current layout
				if(!scrolled)return;
				// Aligns lastVisible's bottom with the bottom edge, then pulls back so the cursor
				// item's top is not above originY and the list top never sits below originY.
				scrollOffset=originY+height-totalLengthUpTo(lastVisible,false);
				int total=totalLengthUpTo(cursor-1,true);
				if(scrollOffset+total<originY)scrollOffset=originY-total;
				if(scrollOffset>originY)scrollOffset=originY;
			}
			else if(heldDirection==1){
				if(cursor>0)cursor--;
				boolean scrolled=false;
				// When the cursor reaches the first visible item, the window grows to take in the
				// one before it.
				if(totalSize>height && cursor<=firstVisible){
					firstVisible=cursor-1;
					if(firstVisible<0)firstVisible=0;
					scrolled=true;
				}
				else if(cursor==firstVisible+1 && scrollOffset+totalLengthUpTo(firstVisible-1,false)<originY){
					scrolled=true;
				}
				// nothing to scroll: keep the current layout
				if(!scrolled)return;
				// Aligns firstVisible's top with originY and keeps the cursor item's bottom inside
				// the area; if the list end would then sit above the bottom edge, the list snaps
				// back to start at originY.
				scrollOffset=originY-totalLengthUpTo(firstVisible-1,true);
				int total=totalLengthUpTo(cursor,false);
				if(scrollOffset+total>originY+height)scrollOffset=originY+height-total;
				if(scrollOffset+totalSize<originY+height)scrollOffset=originY;
			}
		}
		else if(style==1){
			// Style 1 slides the content 2 pixels per call, clamped so that no gap opens at the
			// bottom and the list never starts below originY; a list that fits never moves.
			if(totalSize>height){
				if(heldDirection==0){
					scrollOffset-=2;
					if(scrollOffset+totalSize<originY+height)scrollOffset=originY+height-totalSize;
				}
				else if(heldDirection==1){
					scrollOffset+=2;
					if(scrollOffset>originY)scrollOffset=originY;
				}
			}
		}
		findVisible();
		
		paintItems();
	}
	
	/**
	 * Rebuilds all regions from scratch; while GameCanvas.loading is set they stay cleared.
	 */
	public final void paintItems(){
		GameCanvas.clearRegions();
		if(GameCanvas.loading)return;
		if(GameCanvas.menuState==0){
			
			// Regions 5 and 6 sit above and below the area, where paint adds them again beside the
			// arrows.
			GameCanvas.addRegion(originX+60+(width>>1)-33,originY-(37*margin),cellSize*2,cellSize,5,1,-1,-1,-1,-1,-1);
			GameCanvas.addRegion(originX+60+(width>>1)-33,originY+height+(12*margin+4),cellSize*2,cellSize,6,1,-1,-1,-1,-1,-1);
		}
		if(GameCanvas.screenState!=1){

			// Regions 0 and 1 lie in the header-high strip along the bottom of the 640-pixel
			// screen.
			GameCanvas.addRegion(0,640-GameCanvas.headerHeight,180,GameCanvas.headerHeight,0,1,-1,-1,-1,-1,-1);
		}
		if(GameCanvas.screenState!=6 || GameCanvas.subState!=7)GameCanvas.addRegion(360-GameCanvas.buttonImage.getWidth()-5,640-GameCanvas.headerHeight,120,GameCanvas.headerHeight,1,1,-1,-1,-1,-1,-1);
		GameCanvas.addRegion(originX,originY,width,height,31,1,-1,-1,-1,-1,0);
		GameCanvas.addRegion(originX,originY,width,height,32,1,-1,-1,-1,-1,1);
		// Modes 1 and 3 get only the area-wide regions and no per-item ones.
		if(mode==1 || mode==3)return;
		
		// The item top is taken as scrollOffset + i*(itemSizes[i]+spacing), which matches the
		// layout when all items share one size; itemSizes needs at least as many entries as
		// GameCanvas.currentLayout.
		for(int i=0;i<GameCanvas.currentLayout.length;i++){
			// only items lying fully inside the visible area get a region
			if(scrollOffset+(i*itemSizes[i])+(i*spacing)>=originY && scrollOffset+itemSizes[i]+(i*itemSizes[i])+(i*spacing)<=originY+height){
				if(GameCanvas.menuState==4){
					GameCanvas.addRegion(0,scrollOffset+(i*itemSizes[i])+(i*spacing),360,itemSizes[i],28,1,-1,-1,-1,GameCanvas.currentLayout[i],-1);
				}
				else {
					// The layout code picks the region id; many codes use
					// GameCanvas.itemOffsets[i] and itemHeight instead of the scrolled position,
					// and codes not listed get no region.
					switch(GameCanvas.currentLayout[i]){
						case 1:
							GameCanvas.addRegion(itemX,scrollOffset+(i*itemSizes[i])+(i*spacing),360,itemSizes[i],59,1,-1,-1,-1,-1,-1);
								break;
						case 2:
							System.out.println("MenyBlockY[i]==="+GameCanvas.itemOffsets[i]);
							GameCanvas.addRegion(itemX,GameCanvas.itemOffsets[i],360,itemHeight,17,1,-1,-1,-1,-1,-1);
							
							break;
						case 3:
							GameCanvas.addRegion(itemX,GameCanvas.itemOffsets[i],360,itemHeight,8,1,3,5,0,-1,-1);
							break;
						case 4:
							GameCanvas.addRegion(itemX,GameCanvas.itemOffsets[i],360,itemHeight,8,1,4,-1,0,-1,-1);
							break;
						case 5:
							// Code 5 gets a region only when menuState is 21.
							if(GameCanvas.menuState==21){
								GameCanvas.addRegion(itemX,GameCanvas.itemOffsets[i],360,itemHeight,8,1,5,-1,0,-1,-1);
							}
							break;
						case 6:
							GameCanvas.addRegion(itemX,GameCanvas.itemOffsets[i],360,itemHeight,8,1,6,5,0,-1,-1);
							break;
						case 7:

							// The width follows the text: the bigFont width of the help line
							// indexed by the layout code, plus 10.
							GameCanvas.addRegion(originX,scrollOffset+(i*itemSizes[i])+(i*spacing),10+GameCanvas.bigFont.textWidth(GameCanvas.helpLines[GameCanvas.currentLayout[i]].toCharArray()),itemSizes[i],8,1,7,5,0,-1,-1);
							break;
						case 8:
							GameCanvas.addRegion(originX,scrollOffset+(i*itemSizes[i])+(i*spacing),10+GameCanvas.bigFont.textWidth(GameCanvas.helpLines[GameCanvas.currentLayout[i]].toCharArray()),itemSizes[i],14,1,-1,-1,-1,-1,-1);
							break;
						case 9:
							GameCanvas.addRegion(originX,scrollOffset+(i*itemSizes[i])+(i*spacing),10+GameCanvas.bigFont.textWidth(GameCanvas.helpLines[GameCanvas.currentLayout[i]].toCharArray()),itemSizes[i],15,1,-1,-1,-1,-1,-1);
							break;
						case 10:
							GameCanvas.addRegion(originX,scrollOffset+(i*itemSizes[i])+(i*spacing),10+GameCanvas.bigFont.textWidth(GameCanvas.helpLines[GameCanvas.currentLayout[i]].toCharArray()),itemSizes[i],16,1,-1,-1,-1,-1,-1);
							break;
						case 25:
							GameCanvas.addRegion(itemX,GameCanvas.itemOffsets[i],360,itemHeight,9,1,-1,-1,-1,-1,-1);
							break;
						case 26:
							GameCanvas.addRegion(itemX,GameCanvas.itemOffsets[i],360,itemHeight,10,1,-1,-1,-1,-1,-1);
							break;
						case 27:
							GameCanvas.addRegion(itemX,GameCanvas.itemOffsets[i],360,itemHeight,11,1,-1,-1,-1,-1,-1);
							break;
						case 28:
							GameCanvas.addRegion(itemX,GameCanvas.itemOffsets[i],360,itemHeight,12,1,-1,-1,-1,-1,-1);
							break;
						case 19:
							GameCanvas.addRegion(itemX,GameCanvas.itemOffsets[i],360,itemHeight,22,1,-1,-1,-1,-1,-1);
							break;
						case 20:
							GameCanvas.addRegion(itemX,GameCanvas.itemOffsets[i],360,itemHeight,13,1,-1,-1,-1,-1,-1);
							break;
						case 21:
							GameCanvas.addRegion(itemX,GameCanvas.itemOffsets[i],360,itemHeight,27,1,-1,-1,-1,-1,-1);
							break;	
						case 23:
							GameCanvas.addRegion(itemX,GameCanvas.itemOffsets[i],360,itemHeight,19,1,-1,-1,-1,-1,-1);
							break;
						case 32:
							GameCanvas.addRegion(itemX,GameCanvas.itemOffsets[i],360,itemHeight,20,1,-1,-1,-1,-1,-1);
							break;	
						case 33:
							GameCanvas.addRegion(itemX,GameCanvas.itemOffsets[i],360,itemHeight,21,1,-1,-1,-1,-1,-1);
							break;	
						case 54:
							GameCanvas.addRegion(itemX,scrollOffset+(i*itemSizes[i])+(i*spacing),360,itemSizes[i],55,1,-1,-1,-1,-1,-1);
							break;
						case 55:
							GameCanvas.addRegion(itemX,scrollOffset+(i*itemSizes[i])+(i*spacing),360,itemSizes[i],56,1,-1,-1,-1,-1,-1);
							break;
						
						
							
					}
				}
			}
		}
	}
	/**
	 * Adds the size and spacing of each item before firstVisible to give its top y; with
	 * firstVisible at -1 the result is scrollOffset.
	 */
	public final int getFirstItemY(){
		int offset=scrollOffset;
		for(int i=0;i<firstVisible;i++)offset+=itemSizes[i]+spacing;
		return offset;
	}
	/**
	 * Distance from the top of item index to the top of the next item.
	 */
	public static int itemStep(int index){
		return itemSizes[index]+spacing;
	}
	public final void paint(Graphics g){
		// When every item is visible, nothing is drawn.
		if((1+lastVisible-firstVisible)>=itemSizes.length){
			return;
		}
		if(Mid.instance.adBanner!=null){
			Mid.instance.adBanner.refresh();
		}
		
		g.setClip(0,0,360,640);
		GameCanvas.addRegion(originX+60+(width>>1)-33,originY-(37*margin),cellSize*2,cellSize,5,1,-1,-1,-1,-1,-1);
		GameCanvas.addRegion(originX+60+(width>>1)-33,originY+height+(12*margin+4),cellSize*2,cellSize,6,1,-1,-1,-1,-1,-1);
			
		// The up arrow is drawn unless the cursor is on item 0, at a different position when
		// menuState is 0.
		if(firstVisible>=0){
			if(cursor!=0){
					if(GameCanvas.menuState==0){
						drawArrow(g,originX+60+(width>>1)-15,originY-(35*margin),innerSize,true);
					}
					else {
						drawArrow(g,originX+(width>>1)-15,originY-cellSize+margin,innerSize,true);
					}
				
			}
		}
		if(lastVisible<=itemSizes.length-1){
			// The down arrow is drawn unless the cursor is on the last item, and region 6 is added
			// again near it.
			if(cursor!=itemSizes.length-1){
					if(GameCanvas.menuState==0){
						drawArrow(g,originX+60+(width>>1)-15,originY+height+(15*margin)+4,innerSize,false);
					}
					else {
						drawArrow(g,originX+(width>>1)-15,originY+height+margin+4,innerSize,false);
					}

				GameCanvas.addRegion(originX+60+(width>>1)-20,originY+height+(15*margin)+4,cellSize*2,cellSize,6,1,-1,-1,-1,-1,-1);
				
			}
		}
		// setColor(int) uses the low 24 bits, so the color is left black.
		g.setColor(0xFF000000);
	}
	/**
	 * Fills a triangle row by row, with row r spanning centerX plus and minus (tipRow - r).
	 * Pointing up, the rows widen from 1 pixel to 2*size-1 (27 at size 14); pointing down, they
	 * narrow to a 1-pixel tip.
	 */
	private static void drawArrow(Graphics g,int centerX,int y,int size,boolean pointingUp){
		
		
		g.setColor(255,223,33);
		
		int tipRow=0;
		if(!pointingUp){
			tipRow=size-1;
		}
		for(int r=0;r<size;r++)g.drawLine(centerX-(tipRow-r),y+r,centerX+(tipRow-r),y+r);
		
		
	}
}

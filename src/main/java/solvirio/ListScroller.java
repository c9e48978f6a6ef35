package solvirio;

import javax.microedition.lcdui.Graphics;

public final class ListScroller
{
    public int mode;
    private long lastTime;
    public int pendingDirection = -1;
    public int firstVisible;
    private static int totalSize;
    public int selected;
    public int lastVisible;
    public static int padding = 12;
    public static int originX;
    public static int viewTop;
    public static int viewWidth;
    public static int viewHeight;
    private static int itemSpacing;
    public boolean ready;
    public int cursor;
    public int offset = -1;

    public int scale = 2;
    public int span = ListScroller.padding - (scale << 1);
    public static int[] itemSizes;

    public final void layout(int selected, int[] rect, int[] sizes, int spacing, boolean centerIfFit, int scrollMode)
    {
        applyLayout(selected, rect, sizes, spacing, centerIfFit, scrollMode, 0, -1);
    }

    // Uniform layout: each item is uniformSize tall, with the given spacing
    public final void layoutUniform(int selected, int[] rect, int itemCount, int uniformSize, int spacing, boolean centerIfFit, int scrollMode, int initialCursor, int initialOffset)
    {
        int[] sizes = new int[itemCount];
        for (int i = 0; i < sizes.length; i++)
        {
            sizes[i] = uniformSize;
        }
        applyLayout(selected, rect, sizes, spacing, centerIfFit, scrollMode, initialCursor, initialOffset);
    }

    // Internal: shared by layout() and layoutUniform().
    // rect is expected to be [x, y, width, height].
    private void applyLayout(int selected, int[] rect, int[] sizes, int spacing, boolean centerIfFit, int scrollMode, int initialCursor, int initialOffset)
    {
        this.selected = selected;
        originX = rect[0];
        viewTop = rect[1] + padding;
        viewWidth = rect[2];
        viewHeight = rect[3] - (padding << 1);
        itemSizes = sizes;
        itemSpacing = spacing;
        mode = scrollMode;

        ready = true;
        if (mode == 1)
        {
            ready = true;
        }

        cursor = initialCursor;
        firstVisible = 0;
        offset = initialOffset;
        totalSize = totalExtent(sizes.length - 1, true);

        // Check if all items are identical
        boolean uniform = true;
        int first = sizes[0];
        for (int i = 1; i < sizes.length; i++)
        {
            if (first != sizes[i])
            {
                uniform = false;
                break;
            }
        }

        if (totalSize <= viewHeight)
        {
            // Content fits: center the block vertically
            offset = viewTop + (viewHeight - totalSize >> 1);
        }
        else
        {
            if (centerIfFit && uniform)
            {
                // Uniform sizes + centerIfFit: snap viewport to whole rows
                int rowStep = sizes[0] + spacing;
                int rowCount = viewHeight / rowStep;
                int rowExtent = rowCount * rowStep;

                if (rowExtent + sizes[0] <= viewHeight)
                {
                    rowExtent += sizes[0];
                }
                else
                {
                    rowExtent -= spacing;
                }

                // Center this snapped block vertically
                viewTop += viewHeight - rowExtent >> 1;
                viewHeight = rowExtent;
            }

            if (offset == -1)
            {
                // No offset given: place firstVisible at the top of the viewport
                int cursorTop = totalExtent(firstVisible - 1, true);
                offset = viewTop - cursorTop;
            }
        }

        computeVisibleRange();
    }

    // Helper: compute which range of items is currently visible
    private void computeVisibleRange()
    {
        firstVisible = -1;
        lastVisible = itemSizes.length - 1;
        int y = offset;

        for (int i = 0; i < itemSizes.length; i++)
        {
            if (firstVisible == -1 && y + itemSizes[i] > viewTop)
            {
                firstVisible = i;
            }
            if (y >= viewTop + viewHeight)
            {
                lastVisible = i - 1;
                break;
            }
            y += itemSizes[i] + itemSpacing;
        }
    }

    private static int totalExtent(int endIndex, boolean includeSpacingAfterEnd)
    {
        int sum = 0;
        for (int i = 0; i <= endIndex && i < itemSizes.length; i++)
        {
            sum += itemSizes[i];
            if (i < itemSizes.length - 1 && (i < endIndex || includeSpacingAfterEnd))
            {
                sum += itemSpacing;
            }
        }
        return sum;
    }

public final void onTick(long currentTime) {
    if (pendingDirection == -1) return;  // Fast early exit if no input is queued

    // Mode 0 steps at most once every 400 ms; mode 1 moves on every tick
    if ((mode == 0 && currentTime - lastTime > 400) || mode == 1) {
        move(currentTime, pendingDirection);
    }
}

private void move(long currentTime, int direction) {
    this.lastTime = currentTime;
    this.pendingDirection = direction;

    if (this.mode == 0) {
        if (this.pendingDirection == 0) { // Down
            // Increment cursor safely
            if (this.cursor < itemSizes.length - 1) {
                this.cursor++;
            }

            if (totalSize > viewHeight && this.cursor >= this.lastVisible) {
                // Cursor reached the bottom edge of the visible window: extend it by one item
                this.lastVisible = this.cursor + 1;
                // Clamp lastVisible to the list size
                if (this.lastVisible > itemSizes.length - 1) {
                    this.lastVisible = itemSizes.length - 1;
                }
            } else if (this.cursor < this.lastVisible - 1
                    || this.offset + totalExtent(this.lastVisible, false) <= viewTop + viewHeight) {
                // No scroll needed
                return;
            }

            // Anchor the bottom of lastVisible to the bottom of the viewport
            this.offset = viewTop + viewHeight - totalExtent(this.lastVisible, false);
            int cursorTop = totalExtent(this.cursor - 1, true);
            if (this.offset + cursorTop < viewTop) {
                this.offset = viewTop - cursorTop;
            }
            if (this.offset > viewTop) {
                this.offset = viewTop;
            }

        } else if (this.pendingDirection == 1) { // Up
            // Decrement cursor safely
            if (this.cursor > 0) {
                this.cursor--;
            }

            if (totalSize > viewHeight && this.cursor <= this.firstVisible) {
                // Cursor reached the top edge of the visible window: shift it up by one item
                this.firstVisible = this.cursor - 1;
                // Clamp firstVisible to 0
                if (this.firstVisible < 0) {
                    this.firstVisible = 0;
                }
            } else if (this.cursor != this.firstVisible + 1
                    || this.offset + totalExtent(this.firstVisible - 1, false) >= viewTop) {
                // No scroll needed
                return;
            }

            // Anchor the top of firstVisible to the top of the viewport
            this.offset = viewTop - totalExtent(this.firstVisible - 1, true);
            int cursorBottom = totalExtent(this.cursor, false);
            if (this.offset + cursorBottom > viewTop + viewHeight) {
                this.offset = viewTop + viewHeight - cursorBottom;
            }
            if (this.offset + totalSize < viewTop + viewHeight) {
                this.offset = viewTop;
            }
        }

    } else if (this.mode == 1 && totalSize > viewHeight) {
        // Free scroll
        if (this.pendingDirection == 0) { // Down
            this.offset -= 2;
            if (this.offset + totalSize < viewTop + viewHeight) {
                this.offset = viewTop + viewHeight - totalSize;
            }
        } else if (this.pendingDirection == 1) { // Up
            this.offset += 2;
            if (this.offset > viewTop) {
                this.offset = viewTop;
            }
        }
    }

    // Recompute visible range to ensure consistency
    this.computeVisibleRange();
}

   public final void onKey(char key, long currentTime) {
      this.pendingDirection = -1;
      switch (key) {
         case '2':
         case '\u0005':
            this.move(currentTime, 1);
            break;
         case '8':
         case '\u0006':
            this.move(currentTime, 0);
            break;
      }
   }

   public final void reset() {
      this.pendingDirection = -1;
   }

   public final int getOffset() {
      int y = this.offset;

      for (int i = 0; i < this.firstVisible; ++i) {
         y += itemSizes[i] + itemSpacing;
      }

      return y;
   }

   public static int itemStep(int index) {
      return itemSizes[index] + itemSpacing;
   }


   public final void paint(Graphics g) {
      // Reset clip to the full screen
      g.setClip(0, 0, 320, 240);

      // Draw UP arrow if we have scrolled down
      if (this.firstVisible > 0) {
         int arrowX, arrowY;

         // Calculate arrow position based on game state
         if (GameCanvas.menuState == 0) {
            // menuState 0: arrow above the list, 53px right of its centre
            arrowX = originX + 53 + (viewWidth >> 1);
            arrowY = viewTop - 35 * scale + 25; 
         } 
         else if (GameCanvas.menuState != 4 && GameCanvas.menuState != 3 && GameCanvas.menuState != 11) {
            // Other states: arrow centered above the list
            arrowX = originX + (viewWidth >> 1);
            arrowY = viewTop - padding + scale; 
         } 
         else {
            // Menu states 4, 3, 11: 3px right of centre, different vertical offset
            arrowX = originX + 53 + (viewWidth >> 1) - 50;
            arrowY = viewTop - 35 * scale + 28; 
         }

         drawArrow(g, arrowX, arrowY, span, true);
      }

      // Draw DOWN arrow if there are more items below
      if (this.lastVisible < itemSizes.length - 1) {
         int arrowX, arrowY;

         if (GameCanvas.menuState == 0) {
            // menuState 0: arrow below the list, 53px right of its centre
            arrowX = originX + 53 + (viewWidth >> 1);
            arrowY = viewTop + viewHeight + 13 * scale + 4 - 10; 
         } 
         else if (GameCanvas.menuState != 4 && GameCanvas.menuState != 3 && GameCanvas.menuState != 11) {
            // Other states: arrow centered below the list
            arrowX = originX + (viewWidth >> 1);
            arrowY = viewTop + viewHeight + scale + 4;
         } 
         else {
            // Menu states 4, 3, 11: 3px right of centre, different vertical offset
            arrowX = originX + 53 + (viewWidth >> 1) - 50;
            arrowY = viewTop + viewHeight + 13 * scale + 4;
         }

         drawArrow(g, arrowX, arrowY, span, false);
      }

      // Reset color to black
      g.setColor(-16777216); 
   }

	// Draws a triangle pointing Up or Down
   private static void drawArrow(Graphics g, int centerX, int startY, int height, boolean pointingUp) {
      g.setColor(255, 223, 33);
      int baseSpread = 0;
      if (!pointingUp) {
         baseSpread = height - 1;
      }

      for (int row = 0; row < height; row++) {
         int currentSpread = baseSpread - row;
         g.drawLine(centerX - currentSpread, startY + row, centerX + currentSpread, startY + row);
      }
   }
}

/*
 * Controls one falling three-cell piece on the GameCanvas board. advance is called repeatedly to
 * spawn a piece or move it down a step, and handleKey shifts, rotates or requests a drop while
 * state is 0. Every move builds a moved copy of cells and hands it to GameCanvas.tryMove, and only
 * an accepted copy replaces cells. When a downward step fails the piece lands, and if any of board
 * cells 0 to 6 is then active, gameOver is set.
 */
package game;

import java.util.Random;

public final class DiceRoller implements InputListener{

	public boolean gameOver=false;

	public boolean falling=false;
	
	
	private Random random;

	public int nextShape;
	public int shape;

	/**
	 * 0 while the piece takes keys, 1 once it has landed, 2 after a drop was requested.
	 */
	public int state;

	private GameCanvas game;
	private int rotation;

	/**
	 * Board cell indices of the piece: index 0 is the pivot and 1 and 2 are placed relative to it
	 * from shape offsets; -1000 marks a cell not yet placed.
	 */
	public int cells[];

	public static boolean lastMoveOk;

	public boolean lastCheckResult;

	public DiceRoller(GameCanvas game){
		this.game=game;
		random=new Random();
		cells=new int[3];
		
		
		nextShape=random.nextInt(6);
		
	}
	private boolean spawnPiece(){
		gameOver=false;
		
		for(int i=0;i<cells.length;i++)cells[i]=-1000;
		// shape is the shape now in play and nextShape the one shown next. The result reports
		// whether the starting placement at cell 3 fits.
		shape=nextShape;
		
		nextShape=random.nextInt(6);

		// The pivot starts at cell 3 with rotation 1, so tryRotation places the other two cells;
		// for example, shape 2 reads shapeOffsets[18] and [19].
		cells[0]=3;
		rotation=1;
		state=0;
		return tryRotation(rotation);
	}
	public final void handleKey(int action){
		if(state==0){
			switch(action){
				case 1:
					tryShift(-1);
					break;
				case 2:
					tryShift(1);
					break;
				case 3:
					rotate(-1);
					break;
				case 4:
					rotate(1);
					break;
				case 5:
					state=2;
					break;
			}
		}
	}
	public final boolean isDropping(){
		if(state==2){
			return true;
		}
		return false;
	}

	public final boolean advance(){
		if(game.rowFlashing){
			return false;
		}

		if(falling){
			// A shift of 7 cells is one step down; when GameCanvas rejects it, the piece has
			// landed.
			lastMoveOk=tryShift(7);
			if(!lastMoveOk){
				state=1;
				falling=false;
				if(game.cellActive[0]||game.cellActive[1]||game.cellActive[2]||game.cellActive[3]||game.cellActive[4]||game.cellActive[5]||game.cellActive[6]){
					gameOver=true;
					game.endTunePending=true;
				}
				return true;
			}
		}
		else {
			falling=spawnPiece();
			falling=true;
		}

		return false;
	}

	private boolean rotate(int direction){
		int newRotation=rotation+direction;
		// wrap around the four rotation steps 0..3
		if(newRotation<0){
			newRotation=3;
		}
		else if(newRotation>3){
			newRotation=0;
		}
		// rotation changes only when the new placement fits, so a blocked rotation leaves the
		// piece as it was.
		boolean ok=tryRotation(newRotation);
		if(ok){
			rotation=newRotation;
		}
		return ok;
	}
	private boolean tryRotation(int newRotation){
		int moved[]=new int[cells.length];
		for(int i=0;i<cells.length;i++){
			moved[i]=cells[i];
		}
		moved[1]=moved[0]+InputListener.shapeOffsets[8*shape +2*newRotation +0];
		moved[2]=moved[0]+InputListener.shapeOffsets[8*shape +2*newRotation +1];
		return tryPlace(moved);
	}
	private boolean tryShift(int delta){
		int moved[]=new int[cells.length];
		for(int i=0;i<cells.length;i++){
			moved[i]=cells[i];
		}
		for(int i=0;i<cells.length;i++){
			// Unplaced cells stay at -1000 for shapes 0 to 2 but are moved along for shapes 3 to
			// 5.
			if(cells[i]==-1000){
				if(shape<3){
					continue;
				}
			}
			moved[i]+=delta;
		}
		// A sideways step that would put the pivot on another row is refused before GameCanvas is
		// asked.
		if(delta==-1||delta==1){
			if(GameCanvas.cellToRow(cells[0])!=GameCanvas.cellToRow(moved[0])){
				return false;
			}
		}
		return tryPlace(moved);
	}
	private boolean tryPlace(int newCells[]){
		
		lastCheckResult=game.tryMove(cells,newCells);
		if(lastCheckResult){
			cells=newCells;
		}
		return lastCheckResult;
	}
}

package game;

import java.util.Random;

/**
 * Moves a three-cell piece. Cell 0 is the pivot; cells 1 and 2 are offsets from it taken from
 * shapeOffsets by shape and rotation. -1000 marks an unused cell.
 */
public final class DiceRoller implements InputListener{

	public boolean pendingReward=false;

	public boolean rolling=false;
	
	
	private Random random;

	public int nextRoll;
	public int lastRoll;

	public int state;

	private GameCanvas game;
	private int currentIndex;

	public int positions[];

	public static boolean lastMoveOk;

	public boolean lastCheckResult;

	public DiceRoller(GameCanvas game){
		this.game=game;
		random=new Random();
		positions=new int[3];
		
		
		nextRoll=random.nextInt(6);
		
	}
	private boolean startRound(){
		pendingReward=false;
		
		for(int i=0;i<positions.length;i++)positions[i]=-1000;
		// lastRoll is the shape now in play and nextRoll the one shown next. The result reports
		// whether the starting placement at cell 3 fits.
		lastRoll=nextRoll;
		
		nextRoll=random.nextInt(6);

		positions[0]=3;
		currentIndex=1;
		state=0;
		return checkStep(currentIndex);
	}
	public final void handleKey(int action){
		if(state==0){
			switch(action){
				case 1:
					checkAdjust(-1);
					break;
				case 2:
					checkAdjust(1);
					break;
				case 3:
					moveCursor(-1);
					break;
				case 4:
					moveCursor(1);
					break;
				case 5:
					state=2;
					break;
			}
		}
	}
	public final boolean isFinished(){
		if(state==2){
			return true;
		}
		return false;
	}

	public final boolean advance(){
		if(game.rowFlashing){
			return false;
		}

		if(rolling){
			// Each tick moves every cell by 7; when the move is refused, the piece stops and state
			// becomes 1.
			lastMoveOk=checkAdjust(7);
			if(!lastMoveOk){
				state=1;
				rolling=false;
				if(game.cellActive[0]||game.cellActive[1]||game.cellActive[2]||game.cellActive[3]||game.cellActive[4]||game.cellActive[5]||game.cellActive[6]){
					pendingReward=true;
					game.endTunePending=true;
				}
				return true;
			}
		}
		else {
			rolling=startRound();
			rolling=true;
		}

		return false;
	}

	private boolean moveCursor(int direction){
		int last=currentIndex;
		int index=last+direction;
		// wrap around the four rotation steps 0..3
		if(index<0){
			index=3;
		}
		else if(index>3){
			index=0;
		}
		boolean ok=checkStep(index);
		if(ok){
			currentIndex=index;
		}
		return ok;
	}
	private boolean checkStep(int index){
		int off[]=null;
		int arr[]=new int[positions.length];
		for(int i=0;i<positions.length;i++){
			arr[i]=positions[i];
		}
		// Eight entries per shape, two per rotation step: shape 2, step 3 reads entries 22 and 23.
		arr[1]=arr[0]+InputListener.shapeOffsets[8*lastRoll +2*index +0];
		arr[2]=arr[0]+InputListener.shapeOffsets[8*lastRoll +2*index +1];
		return applyPositions(arr);
	}
	private boolean checkAdjust(int delta){
		int off[]=null;
		int arr[]=new int[positions.length];
		for(int i=0;i<positions.length;i++){
			arr[i]=positions[i];
		}
		for(int i=0;i<positions.length;i++){
			if(positions[i]==-1000){
				// Unused cells are shifted only for shapes 3 and above.
				if(lastRoll<3){
					continue;
				}
			}
			arr[i]+=delta;
		}
		if(delta==-1||delta==1){
			// A sideways step is refused when the pivot would change row.
			if(GameCanvas.cellToRow(positions[0])!=GameCanvas.cellToRow(arr[0])){
				return false;
			}
		}
		return applyPositions(arr);
	}
	private boolean applyPositions(int new_positions[]){
		
		lastCheckResult=game.tryMove(positions,new_positions);
		if(lastCheckResult){
			// Positions are replaced only when the move is accepted, so a refused attempt leaves
			// the piece unchanged.
			positions=new_positions;
		}
		return lastCheckResult;
	}
}

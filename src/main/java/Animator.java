/**
 * Holds frame-animation state: setup stores the frame range, mode, offset, length and total and
 * marks it active, except that mode 2 starts inactive; setDelay sets frame back to 1.
 */
class Animator {
	int frame;
	int startIndex;
	int endIndex;
	int mode;
	int delay;
	int offset;
	int length;
	int step=1;
	int count=0;
	int total=0;

	boolean active = false;

	int lastFrame =-1;

	Animator() {
		mode=0;
		delay=5;
		frame=1;
		endIndex=0;
		startIndex=0;
	}

	void setup(int mode, int length, int start, int end, int offset, int total){
		this.total = total;
		startIndex = start;
		this.mode = mode;
		endIndex = end;
		this.offset=offset;
		this.length = length;
		this.step = 1;
		this.active = true;

		// mode 2 starts inactive
		if(mode == 2)
			active = false;
	}

	void setDelay(int delay){
		if(delay<4)
			this.offset = delay;
		this.frame = 1;
		this.delay = delay;
	}

	// ping-pong between frames 0 and 2
	void advance(){
		// Starting from frame 1, successive calls give 2, 1, 0, 1, 2, because the step flips only
		// on reaching either end.
		if(frame == 2){
			step = -1;
		}else if(frame == 0){
			step = 1;
		}
		frame+=step;
	}


}

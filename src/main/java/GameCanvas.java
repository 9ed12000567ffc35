import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;

public class GameCanvas extends Canvas {
	// The game draws into the area that RepaintThread repaints; the palace is larger.
	static final int W = 176, H = 144, PW = 352, PH = 288;
	static final int TIME = 900, STEP = 8, REACH = 16, THRONE = 40, TOP_CENTER = Graphics.TOP | Graphics.HCENTER;
	// Soldiers' posts (x, y); each walks 16 pixels right of its post and back.
	static final int[] POSTS = { 40, 56, 280, 56, 96, 136, 232, 136, 40, 216, 280, 216 };

	// 0 a round is played, 1 the round is over, 2 the home page
	int state;
	int x, y, fx, fy, time, left, played;
	boolean won, thrust, emperor, sound = true;
	boolean[] alive = new boolean[POSTS.length / 2];
	Animator walk = new Animator();
	Animator[] poses = new Animator[alive.length];
	Viewport view = new Viewport(0, 0, W / 2, H / 2, PW, PH);
	PlayCountStore store = new PlayCountStore();
	RepaintThread painter = new RepaintThread(this);
	Thread thread = new Thread(painter);

	public GameCanvas() {
		walk.setup(0, 3, 0, 2, 0, 3);
		for (int i = 0; i < poses.length; i++) {
			poses[i] = new Animator();
			poses[i].setup(0, 3, 0, 2, 0, 3);
		}
		played = store.load();
		reset();
		state = 2;
		thread.start();
	}

	// A new round: the assassin at the palace gate, every guard at his post.
	public void reset() {
		x = PW / 2;
		y = PH - 16;
		fx = 0;
		fy = -1;
		for (int i = 0; i < alive.length; i++)
			alive[i] = true;
		left = alive.length;
		emperor = true;
		time = TIME;
		view.setOffset(x - W / 2, PH - H);
		state = 0;
	}

	public void pause() {
		painter.paused = 1;
	}

	public void resume() {
		painter.paused = 0;
	}

	public void enableSound() {
		sound = true;
	}

	public void disableSound() {
		sound = false;
	}

	// The paint loop sleeps only while not paused, and an interrupted sleep ends it.
	public void release() {
		painter.paused = 0;
		thread.interrupt();
		store.close();
	}

	int soldierX(int i) {
		int t = time % 32;
		return POSTS[2 * i] + (t < 16 ? t : 32 - t);
	}

	// One step of a round: the time runs down and the soldiers walk.
	void step() {
		for (int i = 0; i < poses.length; i++)
			poses[i].advance();
		if (--time <= 0) {
			won = false;
			state = 1;
		}
	}

	protected void keyPressed(int key) {
		if (painter.paused != 0)
			return;
		int a = getGameAction(key);
		if (a == FIRE && state != 0) {
			reset();
			store.save(++played, 1);
		} else if (a == FIRE && state == 0) {
			strike();
		} else if (state == 0 && (a == UP || a == DOWN || a == LEFT || a == RIGHT)) {
			fx = a == LEFT ? -1 : a == RIGHT ? 1 : 0;
			fy = a == UP ? -1 : a == DOWN ? 1 : 0;
			x = Math.max(16, Math.min(PW - 16, x + fx * STEP));
			y = Math.max(16, Math.min(PH - 16, y + fy * STEP));
			view.scrollTo(x, y);
			walk.advance();
		}
	}

	boolean near(int px, int py) {
		return Math.abs(px - x) <= REACH && Math.abs(py - y) <= REACH;
	}

	void strike() {
		thrust = true;
		for (int i = 0; i < alive.length; i++) {
			if (alive[i] && near(soldierX(i), POSTS[2 * i + 1])) {
				alive[i] = false;
				left--;
				tone();
			}
		}
		// The soldiers guard the emperor while one of them lives.
		if (left == 0 && near(PW / 2, THRONE)) {
			emperor = false;
			won = true;
			state = 1;
			tone();
		}
	}

	void tone() {
		try {
			if (sound)
				Manager.playTone(84, 120, 80);
		} catch (Exception e) {
		}
	}

	protected void paint(Graphics g) {
		if (state == 0 && painter.paused == 0)
			step();
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0xffffff);
		if (state == 2) {
			g.drawString("刺客", W / 2, 24, TOP_CENTER);
			g.drawString("按開火鍵開始", W / 2, 64, TOP_CENTER);
			g.drawString("已玩 " + played + " 局", W / 2, 96, TOP_CENTER);
			return;
		}
		int ox = Viewport.offsetX, oy = Viewport.offsetY;
		// walls, floor, the carpet from the gate to the throne
		g.setColor(0x800000);
		g.fillRect(-ox, -oy, PW, PH);
		g.setColor(0xc09050);
		g.fillRect(8 - ox, 8 - oy, PW - 16, PH - 16);
		g.setColor(0xc00000);
		g.fillRect(PW / 2 - 12 - ox, 8 - oy, 24, PH);
		g.setColor(0xffd700);
		g.fillRect(PW / 2 - 12 - ox, THRONE - 16 - oy, 24, 12);
		if (emperor)
			figure(g, 0xffff00, PW / 2 - ox, THRONE - oy, 1);
		for (int i = 0; i < alive.length; i++)
			if (alive[i])
				figure(g, 0x2040c0, soldierX(i) - ox, POSTS[2 * i + 1] - oy, poses[i].frame);
		figure(g, 0x202020, x - ox, y - oy, walk.frame);
		int r = thrust ? REACH : 6;
		thrust = false;
		g.setColor(0xffffff);
		g.drawLine(x - ox, y - oy, x - ox + fx * r, y - oy + fy * r);
		g.setColor(0);
		g.fillRect(0, 0, W, 16);
		g.setColor(0xffffff);
		g.drawString("時間 " + time / 5 + "  士兵 " + left, 2, 1, Graphics.TOP | Graphics.LEFT);
		if (state == 1) {
			g.drawString(won ? "刺殺成功！" : "時間到，刺殺失敗！", W / 2, 48, TOP_CENTER);
			g.drawString("按開火鍵再玩", W / 2, 72, TOP_CENTER);
		}
	}

	// a figure standing at (px, py), its legs in the pose of frame 0 to 2
	void figure(Graphics g, int color, int px, int py, int frame) {
		g.setColor(color);
		g.fillRect(px - 4, py - 6, 8, 10);
		g.fillArc(px - 3, py - 12, 7, 7, 0, 360);
		int l = (frame - 1) * 3;
		g.drawLine(px - 2, py + 4, px - 2 + l, py + 10);
		g.drawLine(px + 2, py + 4, px + 2 - l, py + 10);
	}
}

/*
 * Records cell color changes (x, y, old color, new color) in three shared static collections: an
 * undo stack, a redo stack and a preview list that grows and shrinks with the undo stack. init
 * must run before newstep, undostep or redostep, because they use these static fields directly.
 * Undo moves a step to the redo stack and drops the preview's last entry, and redo reverses that.
 */
package color.clrapp.princesscolor;

import java.util.ArrayList;
import java.util.Stack;

public class colr_UndoStack {
    public static Stack<colr_UndoStack> undostack, redostack;
    public static ArrayList<colr_UndoStack> previewlist;
    public colr_UndoStack(){}
    public colr_UndoStack(int x ,int y , int oldcolor, int newcolor){
        this.x=x;
        this.y=y;
        this.oldcolor=oldcolor;
        this.newcolor=newcolor;
    }
    public int x, y, oldcolor, newcolor;
    public static void init(){
        undostack=new Stack<colr_UndoStack>();
        redostack=new Stack<colr_UndoStack>();
        previewlist=new ArrayList<colr_UndoStack>();
    }
    public static void newstep(int x, int y, int oldcolor, int newcolor){
        // Any new edit discards the redo history, so redo only replays steps undone since the last
        // edit.
        redostack.clear();
        colr_UndoStack step = new colr_UndoStack(x, y,oldcolor, newcolor);
        previewlist.add(step);
        undostack.push(step);
    }
    public static colr_UndoStack undostep(){
        if (undostack.size()==0)
            return null;
        // The preview's last entry is the step popped below, because newstep and redostep add to
        // both collections together.
        previewlist.remove(previewlist.size()-1);
        colr_UndoStack step= undostack.pop();
        redostack.push(step);
        return step;
    }
    public static colr_UndoStack redostep(){
        if (redostack.size()==0)
            return null;
        colr_UndoStack step=redostack.pop();
        previewlist.add(step);
        undostack.push(step);
        return step;
    }
}

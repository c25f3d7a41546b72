/*
 * EditText that routes all displayed text through XNEmotion's expression conversion. setText
 * converts whatever text is set, and paste converts clipboard text with NPhoneEmoji.decode and
 * then XNEmotion before inserting it at the cursor, instead of using the default paste.
 */
package cn.lorrolor.uiview;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.EditText;

import cn.lorrolor.emoji.XNEmotion;

@SuppressLint("AppCompatCustomView")
public class FaceEditText extends EditText
{

    public FaceEditText(Context context)
    {
        super(context);
    }

    public FaceEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FaceEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }



    @Override
    public void setText(CharSequence text, BufferType type)
    {
        // Null becomes an empty string, and toString drops any spans on the incoming text, so only
        // the expression conversion decides its styling.
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        super.setText(XNEmotion.getInstance().getExpressionString(getContext(), builder.toString()),
                type);
    }

    // 粘贴时将剪贴板中的表情转换后插入到光标处
    @Override
    public boolean onTextContextMenuItem(int id)
    {
        if (id == android.R.id.paste)
        {
            String pasteStr;
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(
                    Context.CLIPBOARD_SERVICE);
            CharSequence text = clipboard.getText();
            // With no text on the clipboard, the default paste behaviour runs instead.
            if (text != null)
            {
                pasteStr = text.toString();
            }
            else
            {
                return super.onTextContextMenuItem(id);
            }
            String trasnFormPhoneStyle=NPhoneEmoji.decode(pasteStr);
            Editable editable = getEditableText();
            // Inserts at the start of the selection; a selected range is left in place, not
            // replaced.
            int index = this.getSelectionStart();

            SpannableStringBuilder builder=XNEmotion.getInstance().getExpressionString(getContext(),trasnFormPhoneStyle);
            // An empty or null conversion inserts nothing, but true is still returned, so the
            // default paste does not run either.
            if(builder!=null&&builder.toString().length()!=0)
            {
                editable.insert(index,builder);
            }
            return true;
        }
        return super.onTextContextMenuItem(id);
    }
}

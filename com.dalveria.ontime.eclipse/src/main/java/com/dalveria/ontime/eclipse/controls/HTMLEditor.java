package com.dalveria.ontime.eclipse.controls;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.StyledEditorKit;

/**
 * Swing editor for HTML fields, embedded in SWT through SWT_AWT by FieldControlFactory. A small
 * tool bar sets bold, italic and underline on the selected text.
 */
public class HTMLEditor extends JPanel
{
   private static final long serialVersionUID = 1L;

   private final JEditorPane editorPane;

   public HTMLEditor()
   {
      super(new BorderLayout());
      editorPane = new JEditorPane();
      editorPane.setContentType("text/html"); //$NON-NLS-1$

      JToolBar toolBar = new JToolBar();
      toolBar.setFloatable(false);
      addButton(toolBar, new StyledEditorKit.BoldAction(), "B"); //$NON-NLS-1$
      addButton(toolBar, new StyledEditorKit.ItalicAction(), "I"); //$NON-NLS-1$
      addButton(toolBar, new StyledEditorKit.UnderlineAction(), "U"); //$NON-NLS-1$

      add(toolBar, BorderLayout.NORTH);
      add(new JScrollPane(editorPane), BorderLayout.CENTER);
   }

   private void addButton(JToolBar toolBar, StyledEditorKit.StyledTextAction action, String label)
   {
      JButton button = toolBar.add(action);
      button.setText(label);
      // Keeps the caret and selection in the editor when a button is clicked.
      button.setFocusable(false);
   }

   /**
    * Returns the whole HTML document, including the html and body tags, or an empty string when
    * the editor holds no text.
    */
   public String getText()
   {
      Document document = editorPane.getDocument();
      try
      {
         if (document.getText(0, document.getLength()).trim().isEmpty())
         {
            return ""; //$NON-NLS-1$
         }
      }
      catch (BadLocationException e)
      {
         // The whole document's range is always valid.
      }
      return editorPane.getText();
   }

   /**
    * Plain text is shown as it is; HTML markup is rendered.
    */
   public void setText(String text)
   {
      editorPane.setText(text);
      editorPane.setCaretPosition(0);
   }
}

package com.dalveria.ontime.eclipse.controls.dialogs;

import com.dalveria.ontime.eclipse.OnTimePlugin;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.widgets.Shell;

/**
 * Base of the plugin's dialogs: shell style, title and icon are given to the constructor, and the
 * dialog bounds are kept in the plugin settings under the dialog id. result is true once OK was
 * pressed.
 */
public abstract class AbstractOnTimeDialog extends Dialog {

  protected boolean result;

  private final String title;
  private final String iconPath;
  private final boolean persistLocation;
  private final boolean persistSize;
  private IDialogSettings dialogSettings;

  /**
   * id names the settings section that keeps the bounds; persistLocation and persistSize choose
   * what is restored on the next opening.
   */
  public AbstractOnTimeDialog(Shell parentShell, int style, String id, String title, String iconPath,
      boolean persistLocation, boolean persistSize) {
    super(parentShell);
    setShellStyle(style);
    setBlockOnOpen(true);
    this.title = title;
    this.iconPath = iconPath;
    this.persistLocation = persistLocation;
    this.persistSize = persistSize;
    // A detached section is created when none exists; close() adds it to the plugin settings.
    this.dialogSettings = OnTimePlugin.getDefault().getDialogSettings().getSection(id);
    if (dialogSettings == null) {
      dialogSettings = new DialogSettings(id);
    }
  }

  @Override
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    newShell.setText(title);
    if (iconPath != null) {
      newShell.setImage(OnTimePlugin.getDefault().getImage(iconPath));
    }
  }

  @Override
  protected IDialogSettings getDialogBoundsSettings() {
    return dialogSettings;
  }

  @Override
  protected int getDialogBoundsStrategy() {
    return (persistLocation ? DIALOG_PERSISTLOCATION : 0) | (persistSize ? DIALOG_PERSISTSIZE : 0);
  }

  @Override
  protected void okPressed() {
    result = true;
    super.okPressed();
  }

  @Override
  public boolean close() {
    // super.close() writes the bounds into the section first, so it is added afterwards.
    boolean closed = super.close();
    OnTimePlugin.getDefault().getDialogSettings().addSection(dialogSettings);
    return closed;
  }
}

/*
 * Modal connect dialog that takes a site URL, username and password and keeps named login profiles
 * in the plugin settings. The profile list is loaded at construction and reloaded each time the
 * combo is refilled. Saving or deleting a profile writes the whole list back to settings at once.
 * Choosing a profile copies its values into the fields. Pressing Connect copies the three fields
 * into plain strings before the dialog closes; the getters return those strings and stay null if
 * the dialog is cancelled.
 */
package com.dalveria.ontime.eclipse.controls.dialogs;

import com.dalveria.ontime.eclipse.Messages;
import com.dalveria.ontime.eclipse.OnTimePlugin;
import com.dalveria.ontime.eclipse.settings.OnTimeSettings;
import com.dalveria.ontime.eclipse.settings.UserProfile;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class LoginDialog extends AbstractOnTimeDialog {
  /** Fields and Constants */
  private static final String REMEMBER_PASSWORD_BTN_TEXT = Messages.LoginDialog_RememberPassword_Btn_Text;
  private static final String PASSWORD_LBL_TEXT = Messages.LoginDialog_Password_Lbl_Text;
  private static final String USERNAME_LBL_TEXT = Messages.LoginDialog_Username_Lbl_Text;
  private static final String SITE_URL_LBL_TEXT = Messages.LoginDialog_SiteUrl_Lbl_Text;
  private static final String SAVE_PROFILE_BTN_TEXT = Messages.LoginDialog_Save_Btn_Text;
  private static final String DELETE_PROFILE_BTN_TEXT = Messages.LoginDialog_Delete_Btn_Text;
  private static final String LOGIN_DIALOG_TITLE = Messages.LoginDialog_Title;
  public static final String ID = LoginDialog.class.getName();

  private Text textUsername, textPassword, textSite;
  private Combo comboProfiles;
  /**
   * In-memory copy of the stored profiles; each loadProfiles replaces it with a fresh list from
   * settings, and saveProfiles writes it back.
   */
  private List<UserProfile> profiles;

  /**
   * Filled only by saveCredentials when OK is pressed.
   */
  private String site;
  private String user;
  private String pass;

  private Button btnSavePass;
  private Link btnDeleteProfile;
  private Link btnSaveProfile;

  /**
   * Settings object taken from the plugin's default instance when the dialog is constructed.
   */
  private OnTimeSettings settings = OnTimePlugin.getDefault().getSettings();

  public LoginDialog(Shell shell) {
    super(shell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL, ID, LOGIN_DIALOG_TITLE, "icons/lock_16.png", true, true);
    result = false;
    // Loads profiles before any widget exists; fillProfileCombo loads them again when the dialog
    // area is built.
    loadProfiles();
  }

  @Override
  protected void createButtonsForButtonBar(Composite parent) {
    // Connect is the default button, so pressing Enter in a field runs okPressed.
    createButton(parent, IDialogConstants.OK_ID, IDialogButtonNames.CONNECT, true);
    createButton(parent, IDialogConstants.CANCEL_ID, IDialogButtonNames.CANCEL, false);
  } // end createButtonsForButtonBar()

  @Override
  protected void okPressed() {
    // The fields must be read before super.okPressed closes the dialog and disposes its widgets.
    saveCredentials();
    super.okPressed();
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    // Three columns: each label right-aligns in the first, and each input spans the other two.
    Composite container = (Composite) super.createDialogArea(parent);
    container.setLayout(new GridLayout(3, false));
    container.setLayoutData(new GridData(GridData.FILL_BOTH));

    Label label;
    label = new Label(container, SWT.NONE);
    label.setText(Messages.LoginDialog_Profile_Lbl_Text);
    GridDataFactory.fillDefaults().align(SWT.END, SWT.FILL).grab(true, false).span(1, 1).applyTo(label);

    // An SWT.NONE combo is editable, so text typed here names a new profile when Save is used.
    comboProfiles = new Combo(container, SWT.NONE);
    comboProfiles.addListener(SWT.Selection, new Listener() {
      @Override
      public void handleEvent(Event evt) {
        // Profiles are matched by name with no break, so if two share a name the last one fills
        // the fields. A profile saved without its password fills the password field with an empty
        // string.
        String profile = comboProfiles.getItem(comboProfiles.getSelectionIndex());
        for (UserProfile userProfile : profiles) {
          if (userProfile.getName().equals(profile)) {
            textSite.setText(userProfile.getSiteUrl());
            textUsername.setText(userProfile.getUsername());
            textPassword.setText(userProfile.getPassword());
          }
        }
      }
    });
    fillProfileCombo();
    GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, false).span(2, 1).hint(200, SWT.DEFAULT)
        .applyTo(comboProfiles);

    label = new Label(container, SWT.NONE);
    label.setText(" ");
    GridDataFactory.fillDefaults().align(SWT.END, SWT.FILL).grab(true, false).span(1, 1).applyTo(label);
    btnDeleteProfile = new Link(container, SWT.NONE);
    btnDeleteProfile.setText(DELETE_PROFILE_BTN_TEXT);
    btnDeleteProfile.addListener(SWT.Selection, new Listener() {
      @Override
      public void handleEvent(Event evt) {
        // With no selected item (index -1), nothing is removed, but the fields are still cleared
        // and the unchanged list is saved.
        int index = comboProfiles.getSelectionIndex();
        if (index != -1) {
          UserProfile removeMe = null;
          for (UserProfile userProfile : profiles) {
            // The list entry is found by the combo's current text, and the last profile with that
            // name is the one removed.
            if (userProfile.getName().equals(comboProfiles.getText())) {
              removeMe = userProfile;
            }
          }

          if (removeMe != null) {
            profiles.remove(removeMe);
          }
          comboProfiles.remove(index);
        }
        clearFields();
        saveProfiles();
      }
    });
    GridDataFactory.fillDefaults().align(SWT.RIGHT, SWT.FILL).grab(false, false).span(1, 1).applyTo(btnDeleteProfile);

    btnSaveProfile = new Link(container, SWT.NONE);
    btnSaveProfile.setText(SAVE_PROFILE_BTN_TEXT);
    btnSaveProfile.addListener(SWT.Selection, new Listener() {
      @Override
      public void handleEvent(Event evt) {
        addProfile();
      }
    });
    GridDataFactory.fillDefaults().align(SWT.RIGHT, SWT.FILL).grab(false, false).span(1, 1).applyTo(btnSaveProfile);

    label = new Label(container, SWT.NONE);
    label.setText(SITE_URL_LBL_TEXT);
    GridDataFactory.fillDefaults().align(SWT.END, SWT.FILL).grab(true, false).span(1, 1).applyTo(label);

    textSite = new Text(container, SWT.BORDER);
    GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, false).span(2, 1).hint(200, SWT.DEFAULT)
        .applyTo(textSite);

    label = new Label(container, SWT.NONE);
    label.setText(USERNAME_LBL_TEXT);
    GridDataFactory.fillDefaults().align(SWT.END, SWT.FILL).grab(true, false).span(1, 1).applyTo(label);

    textUsername = new Text(container, SWT.BORDER);
    GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, false).span(2, 1).hint(200, SWT.DEFAULT)
        .applyTo(textUsername);

    label = new Label(container, SWT.NONE);
    label.setText(PASSWORD_LBL_TEXT);
    GridDataFactory.fillDefaults().align(SWT.END, SWT.FILL).grab(true, false).span(1, 1).applyTo(label);

    textPassword = new Text(container, SWT.BORDER | SWT.PASSWORD);
    GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, false).span(2, 1).hint(200, SWT.DEFAULT)
        .applyTo(textPassword);

    label = new Label(container, SWT.NONE);
    label.setText(" ");
    GridDataFactory.fillDefaults().align(SWT.END, SWT.FILL).grab(true, false).span(1, 1).applyTo(label);
    btnSavePass = new Button(container, SWT.CHECK);
    btnSavePass.setText(REMEMBER_PASSWORD_BTN_TEXT);
    btnSavePass.setSelection(false);
    GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, false).span(2, 1).applyTo(btnSavePass);

    container.pack();
    parent.pack();
    return container;
  } // end createDialogArea()

  private void fillProfileCombo() {
    comboProfiles.removeAll();
    loadProfiles();
    for (UserProfile userProfile : profiles) {
      comboProfiles.add(userProfile.getName());
    }
  }

  private void clearFields() {
    textSite.setText("");
    textUsername.setText("");
    textPassword.setText("");
    comboProfiles.clearSelection();
    comboProfiles.setText("");
  }

  private void addProfile() {
    // The password is stored only when "remember password" is checked; otherwise the profile keeps
    // an empty string.
    String pass = btnSavePass.getSelection() ? textPassword.getText() : "";

    boolean found = false;
    // An existing profile with the combo's name is updated and moved to the end of the list; for
    // example, saving A in [A, B] gives [B, A].
    for (UserProfile userProfile : profiles) {
      if (userProfile.getName().equals(comboProfiles.getText())) {
        found = true;

        profiles.remove(userProfile);

        userProfile.setUsername(textUsername.getText());
        userProfile.setPassword(pass);
        userProfile.setSiteUrl(textSite.getText());

        profiles.add(userProfile);
        // the list was modified, so iteration cannot continue
        break;
      }
    }

    // A new profile takes its name from whatever text is in the combo.
    if (!found) {
      profiles.add(new UserProfile(textUsername.getText(), pass, textSite.getText(), comboProfiles.getText()));
      comboProfiles.add(comboProfiles.getText());
    }
    // Saving and then refilling reloads the list from settings, so the combo and the profiles list
    // show what was actually stored.
    saveProfiles();
    fillProfileCombo();
  }

  private void saveProfiles() {
    settings.saveUserProfiles(profiles);
  }

  private void loadProfiles() {
    profiles = settings.restoreUserProfiles();
  }

  /**
   * Reads the widgets, so it must run while the dialog is still open.
   */
  private void saveCredentials() {
    site = textSite.getText();
    user = textUsername.getText();
    pass = textPassword.getText();
  }

  /**
   * Null until Connect has been pressed.
   */
  public String getUsername() {
    return user;
  }

  public String getPassword() {
    return pass;
  }

  public String getSite() {
    return site;
  }
}

/*
 * Collects a new attachment's name, description and Base64 content, in one of two layouts chosen
 * by fromPaste. In file mode, Browse fills a read-only path and a default name, and OK reads the
 * file's bytes. In paste mode, the clipboard image is read once when the dialog is built and again
 * on each Paste, and shown scaled down. OK encodes that image as PNG. On OK the content is
 * Base64-encoded and the trimmed name and the description are copied into fields that outlive the
 * widgets. previewImage is the only resource the dialog creates; it is disposed whenever it is
 * replaced and on close.
 */
package com.dalveria.ontime.eclipse.controls.dialogs;

import com.dalveria.ontime.eclipse.Messages;
import com.dalveria.ontime.eclipse.OnTimePlugin;
import com.dalveria.ontime.eclipse.util.Base64;
import com.dalveria.ontime.eclipse.util.ValidationUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.ImageTransfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Picks the data of a new attachment: a file chosen with Browse or, from a paste, the image on the
 * clipboard. The values are copied out when OK is pressed, so the getters return null until then.
 */
public class AddAttachmentDialog extends Dialog {

	private static final String ADD_ATTACHMENT_TITLE = Messages.AddAttachmentDialog_Title;
	private static final String ATTACHMENT_INFO_GRP_TEXT = Messages.AddAttachmentDialog_AttachmentInfo_Grp_Text;
	private static final String FILE_NAME_PATH_LBL_TEXT = Messages.AddAttachmentDialog_FileNamePath_Lbl_Text;
	private static final String BROWSE_BTN_TEXT = Messages.AddAttachmentDialog_Browse_Btn_Text;
	private static final String PASTE_BTN_TEXT = Messages.AddAttachmentDialog_Paste_Btn_Text;
	private static final String NO_IMAGE_TEXT = Messages.AddAttachmentDialog_NoImage_Text;
	private static final String OPEN_FILE_DIALOG_TITLE = Messages.AddAttachmentDialog_OpenImageFile_Dialog_Title;
	private static final String STORE_AS_LBL_TEXT = Messages.AddAttachmentDialog_StoreAs_Lbl_Text;
	private static final String DESCRIPTION_LBL_TEXT = Messages.AddAttachmentDialog_Description_Lbl_Text;
	/**
	 * Default store-as name filled in for a pasted image, which has no file name of its own.
	 */
	private static final String PASTED_IMAGE_NAME = "clipboard.png"; //$NON-NLS-1$

	/**
	 * The pasted image is shown scaled down to fit this box.
	 */
	private static final int PREVIEW_WIDTH = 400;
	/**
	 * With the width limit, this bounds the preview only; the full image is kept for saving.
	 */
	private static final int PREVIEW_HEIGHT = 300;

	/**
	 * Fixed at construction; it picks both the widgets that are built and how OK gets the bytes.
	 */
	private final boolean fromPaste;

	private Text txtFilePath;
	private Text txtStoreAs;
	private Text txtDescription;
	private Label lblImage;
	/**
	 * Owned by the dialog, so it must be disposed before it is replaced and when the dialog
	 * closes.
	 */
	private Image previewImage;
	/**
	 * The full-size clipboard image; null when the clipboard held no image.
	 */
	private ImageData pastedImage;

	/**
	 * Filled only by a successful OK, because the widgets are disposed once the dialog closes.
	 */
	private String attachmentStoreAs;
	private String attachmentDescription;
	private String attachmentEncoding;

	public AddAttachmentDialog(Shell parentShell, boolean fromPaste) {
		super(parentShell);
		// Makes open() return only after the dialog has closed, so the caller can read the getters
		// right away.
		setBlockOnOpen(true);
		this.fromPaste = fromPaste;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(ADD_ATTACHMENT_TITLE);
		newShell.setImage(OnTimePlugin.getDefault().getImage("icons/paperclip.png")); //$NON-NLS-1$
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);

		Group group = new Group(container, SWT.NONE);
		group.setText(ATTACHMENT_INFO_GRP_TEXT);
		// Three columns: a label, a field and a button, with the fields spanning two columns where
		// there is no button.
		group.setLayout(new GridLayout(3, false));
		GridDataFactory.fillDefaults().grab(true, true).applyTo(group);

		Label label;
		// In paste mode the preview takes the first two columns and the Paste button the third.
		if (fromPaste) {
			lblImage = new Label(group, SWT.CENTER);
			GridDataFactory.fillDefaults().grab(true, true).span(2, 1).applyTo(lblImage);
			Button btnPaste = new Button(group, SWT.PUSH);
			btnPaste.setText(PASTE_BTN_TEXT);
			btnPaste.addListener(SWT.Selection, new Listener() {
				@Override
				public void handleEvent(Event event) {
					pasteImage();
				}
			});
			// Keeps the Paste button at the top of its cell instead of stretching it over the
			// preview's height.
			GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING).applyTo(btnPaste);
		} else {
			label = new Label(group, SWT.NONE);
			label.setText(FILE_NAME_PATH_LBL_TEXT);
			// Read-only, so the path can only come from Browse.
			txtFilePath = new Text(group, SWT.BORDER | SWT.READ_ONLY);
			GridDataFactory.fillDefaults().grab(true, false).hint(300, SWT.DEFAULT).applyTo(txtFilePath);
			Button btnBrowse = new Button(group, SWT.PUSH);
			btnBrowse.setText(BROWSE_BTN_TEXT);
			btnBrowse.addListener(SWT.Selection, new Listener() {
				@Override
				public void handleEvent(Event event) {
					browseFile();
				}
			});
		}

		// The store-as field spans two columns to fill the row up to the third column.
		label = new Label(group, SWT.NONE);
		label.setText(STORE_AS_LBL_TEXT);
		txtStoreAs = new Text(group, SWT.BORDER);
		GridDataFactory.fillDefaults().grab(true, false).span(2, 1).applyTo(txtStoreAs);

		label = new Label(group, SWT.NONE);
		label.setText(DESCRIPTION_LBL_TEXT);
		GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.BEGINNING).applyTo(label);
		txtDescription = new Text(group, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		GridDataFactory.fillDefaults().grab(true, false).span(2, 1).hint(SWT.DEFAULT, 60).applyTo(txtDescription);

		// In paste mode the default name is filled in and the clipboard is read at once, so an
		// image already copied shows without pressing Paste.
		if (fromPaste) {
			txtStoreAs.setText(PASTED_IMAGE_NAME);
			pasteImage();
		}
		return container;
	}

	/**
	 * A chosen file fills the path and, as the default name, the store-as field.
	 */
	private void browseFile() {
		FileDialog fileDialog = new FileDialog(getShell(), SWT.OPEN);
		fileDialog.setText(OPEN_FILE_DIALOG_TITLE);
		// Null when the chooser is cancelled, which leaves both fields as they were.
		String path = fileDialog.open();
		if (path != null) {
			txtFilePath.setText(path);
			// Only the last part of the path is kept, for example "/tmp/docs/report.pdf" gives
			// "report.pdf"; this replaces any name already typed.
			txtStoreAs.setText(new File(path).getName());
		}
	}

	/**
	 * Reads the image on the clipboard and shows it. Without one, the no-image text is shown and
	 * nothing can be saved.
	 */
	private void pasteImage() {
		// The clipboard is disposed in the finally block, even if reading it fails.
		Clipboard clipboard = new Clipboard(getShell().getDisplay());
		try {
			pastedImage = (ImageData) clipboard.getContents(ImageTransfer.getInstance());
		} finally {
			clipboard.dispose();
		}

		if (previewImage != null) {
			// The label lets go of the old image before that image is disposed.
			lblImage.setImage(null);
			previewImage.dispose();
			previewImage = null;
		}
		if (pastedImage == null) {
			lblImage.setText(NO_IMAGE_TEXT);
		} else {
			// The scale fits the image into 400 by 300 and never enlarges it: 800 by 600 gives
			// min(0.5, 0.5) = 0.5, so 400 by 300, while 200 by 100 keeps scale 1.
			double scale = Math.min(1.0, Math.min((double) PREVIEW_WIDTH / pastedImage.width,
					(double) PREVIEW_HEIGHT / pastedImage.height));
			// Each side is at least 1 pixel: 4000 by 5 has scale 0.1, and 5 × 0.1 = 0.5 truncates
			// to 0, which becomes 1.
			ImageData preview = pastedImage.scaledTo(Math.max(1, (int) (pastedImage.width * scale)),
					Math.max(1, (int) (pastedImage.height * scale)));
			previewImage = new Image(getShell().getDisplay(), preview);
			lblImage.setImage(previewImage);
		}
		// Lays the group out again so the label fits its new image or text.
		lblImage.getParent().layout(true);
	}

	/**
	 * Without a file or image, or without a store-as name, OK does nothing and the dialog stays
	 * open. A file that cannot be read shows an error.
	 */
	@Override
	protected void okPressed() {
		// Stays null when no source is chosen, which makes OK do nothing below.
		byte[] data = null;
		try {
			if (fromPaste) {
				if (pastedImage != null) {
					// Saving the clipboard image as PNG gives the bytes that are then
					// Base64-encoded.
					ImageLoader loader = new ImageLoader();
					loader.data = new ImageData[] { pastedImage };
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					loader.save(out, SWT.IMAGE_PNG);
					data = out.toByteArray();
				}
			} else if (!ValidationUtil.isEmptyText(txtFilePath.getText())) {
				data = Files.readAllBytes(new File(txtFilePath.getText()).toPath());
			}
		} catch (IOException e) {
			MessageDialog.openError(getShell(), ADD_ATTACHMENT_TITLE, e.getMessage());
			return;
		}
		// The name is trimmed before the check, so a name made only of blanks counts as missing.
		if (data == null || ValidationUtil.isEmptyText(txtStoreAs.getText().trim())) {
			return;
		}

		attachmentEncoding = Base64.encodeToString(data, false);
		// The name is stored trimmed, but the description is kept as typed.
		attachmentStoreAs = txtStoreAs.getText().trim();
		attachmentDescription = txtDescription.getText();
		// Called only after all three values are set, so a caller that sees OK finds them filled.
		super.okPressed();
	}

	@Override
	public boolean close() {
		// The dialog is closed first, and the preview is disposed only after the label holding it
		// is gone.
		boolean closed = super.close();
		if (previewImage != null) {
			previewImage.dispose();
			previewImage = null;
		}
		return closed;
	}

	public String getAttachmentStoreAs() {
		return attachmentStoreAs;
	}

	public String getAttachmentDescription() {
		return attachmentDescription;
	}

	/**
	 * The Base64 of the file's bytes, or of the pasted image saved as PNG.
	 */
	public String getAttachmentEncoding() {
		return attachmentEncoding;
	}
}

/*
 * Builds a Swing form that collects a username, password, email, test data folder and a test
 * selection mode, writes them as XML elements to config.xml inside the chosen folder, and exits.
 * The constructor lays out every widget with SpringLayout and wires listeners that write into
 * shared fields. The radio buttons and combo box set sRange_type, the Range button shows the
 * from/to fields, the Resume box sets bResume, and Browse stores the chosen directory in file and
 * reveals the Test Case Path option. The OK handler reads those fields and validates them, and
 * only then writes the file; Cancel exits without writing.
 */
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class GUI extends JFrame {

	private static final long serialVersionUID = 1L;
	private JTextField username_field;
	private JTextField password_field;
	private JTextField email_field;
	private JTextField data_field;
	private JTextField from_field;
	private JTextField to_field;
	private final ButtonGroup buttonGroup = new ButtonGroup();
	/**
	 * sRange_type starts as "none" and is overwritten by the selection listeners with "all",
	 * "range", "selective" or "path"; the OK handler branches on it case-insensitively and writes
	 * it into the selection element, while sPath holds the sub-folder name picked in the combo box
	 * and stays null until the combo fires.
	 */
	public String sUsername,sPassword,sEmail,sTest_path,sRange_type="none",sPath;
	/**
	 * Parsed only in range mode; in every other mode they keep their previous values (0 at start)
	 * and are still written to the XML.
	 */
	public int iFrom,iTo;
	public JFileChooser Filechoose ;
	public boolean bResume ;
	/**
	 * Set only by a successful Browse; the Test Case Path button that lists its children stays
	 * hidden until then.
	 */
	public File file ;
	PrintWriter writer;
	private final ButtonGroup buttonGroup_1 = new ButtonGroup();

	/**
	 * String.valueOf turns null into "null", and "&" is replaced first so the entities added by
	 * later replacements are not escaped again, e.g. "a<b&c" becomes "a&lt;b&amp;c".
	 */
	private static String escapeXml(String value) {
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		GUI frame = new GUI();
		frame.setVisible(true);

	}

	/**
	 * Create the frame.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public GUI() {
		// Closing the window ends the JVM, the same outcome as Cancel.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 517, 475);
		// Each component is positioned by putConstraint calls that tie one of its edges to an edge
		// of the container or of another component, so a constraint naming a component can only be
		// added once that component exists.
		SpringLayout springLayout = new SpringLayout();
		getContentPane().setLayout(springLayout);

		JLabel lblUsername = new JLabel("Username");
		springLayout.putConstraint(SpringLayout.NORTH, lblUsername, 27, SpringLayout.NORTH, getContentPane());
		springLayout.putConstraint(SpringLayout.WEST, lblUsername, 10, SpringLayout.WEST, getContentPane());
		getContentPane().add(lblUsername);

		username_field = new JTextField();
		username_field.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Pressing Enter only echoes the text to the console; the value is read again when
				// OK is pressed.
				System.out.println(username_field.getText());
			}
		});
		springLayout.putConstraint(SpringLayout.NORTH, username_field, -3, SpringLayout.NORTH, lblUsername);
		springLayout.putConstraint(SpringLayout.WEST, username_field, 6, SpringLayout.EAST, lblUsername);
		getContentPane().add(username_field);
		username_field.setColumns(10);

		JLabel lblLogo = new JLabel(new ImageIcon("D:\\companylogo.png"));
		springLayout.putConstraint(SpringLayout.WEST, lblLogo, 190, SpringLayout.EAST, lblUsername);
		getContentPane().add(lblLogo);

		JLabel lblPassword = new JLabel("Password");
		springLayout.putConstraint(SpringLayout.WEST, lblPassword, 0, SpringLayout.WEST, lblUsername);
		getContentPane().add(lblPassword);

		password_field = new JPasswordField();
		password_field.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Echoes asterisks rather than the typed password.
				System.out.println("********");
			}
		});
		// The label's bottom edge tracks the password field, which is placed 19 pixels below the
		// username field and right-aligned with it.
		springLayout.putConstraint(SpringLayout.SOUTH, lblPassword, 0, SpringLayout.SOUTH, password_field);
		springLayout.putConstraint(SpringLayout.NORTH, password_field, 19, SpringLayout.SOUTH, username_field);
		springLayout.putConstraint(SpringLayout.EAST, password_field, 0, SpringLayout.EAST, username_field);
		getContentPane().add(password_field);
		password_field.setColumns(10);

		email_field = new JTextField();
		springLayout.putConstraint(SpringLayout.NORTH, email_field, 19, SpringLayout.SOUTH, password_field);
		email_field.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				System.out.println(email_field.getText());
			}
		});

		getContentPane().add(email_field);
		email_field.setColumns(10);

		JLabel lblEmail = new JLabel("Email");
		// The email field's west edge is anchored here because lblEmail is only created after the
		// field.
		springLayout.putConstraint(SpringLayout.WEST, email_field, 6, SpringLayout.EAST, lblEmail);
		springLayout.putConstraint(SpringLayout.SOUTH, lblEmail, 0, SpringLayout.SOUTH, email_field);
		springLayout.putConstraint(SpringLayout.EAST, lblEmail, 0, SpringLayout.EAST, lblUsername);
		getContentPane().add(lblEmail);

		data_field = new JTextField();
		springLayout.putConstraint(SpringLayout.WEST, data_field, 0, SpringLayout.WEST, username_field);
		// Fixed 143 pixels from the top; its east edge is set later against the Browse button.
		springLayout.putConstraint(SpringLayout.NORTH, data_field, 143, SpringLayout.NORTH, getContentPane());

		getContentPane().add(data_field);
		data_field.setColumns(10);

		JLabel lblDataPath = new JLabel("Data Path");

		springLayout.putConstraint(SpringLayout.NORTH, lblDataPath, 24, SpringLayout.SOUTH, lblEmail);
		springLayout.putConstraint(SpringLayout.WEST, lblDataPath, 0, SpringLayout.WEST, lblUsername);
		getContentPane().add(lblDataPath);

		final JRadioButton rdbtnAllTestCase = new JRadioButton("All Test Case");
		// Change events also fire on rollover and press, so each radio listener acts only when its
		// button is selected.
		rdbtnAllTestCase.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (rdbtnAllTestCase.isSelected()) {
					sRange_type = "all";
				}
			}
		});
		buttonGroup.add(rdbtnAllTestCase);
		springLayout.putConstraint(SpringLayout.WEST, rdbtnAllTestCase, 64, SpringLayout.WEST, getContentPane());
		getContentPane().add(rdbtnAllTestCase);

		final JRadioButton rdbtnRange = new JRadioButton("Range");
		// Showing or hiding the bound fields follows the button's state; on deselection
		// sRange_type is left for the newly selected button's listener to overwrite.
		rdbtnRange.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (rdbtnRange.isSelected()) {
					from_field.setVisible(true);
					to_field.setVisible(true);
					sRange_type = "range";
				}

				else if (!rdbtnRange.isSelected()) {
					from_field.setVisible(false);
					to_field.setVisible(false);

				}

			}
		});
		buttonGroup.add(rdbtnRange);

		springLayout.putConstraint(SpringLayout.NORTH, rdbtnRange, 235, SpringLayout.NORTH,
				getContentPane());
		springLayout.putConstraint(SpringLayout.SOUTH, rdbtnAllTestCase, -2, SpringLayout.NORTH, rdbtnRange);
		springLayout.putConstraint(SpringLayout.WEST, rdbtnRange, 64, SpringLayout.WEST, getContentPane());

		getContentPane().add(rdbtnRange);

		final JRadioButton rdbtnSelective = new JRadioButton("Selective");
		rdbtnSelective.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (rdbtnSelective.isSelected()) {
					sRange_type = "selective";
				}
			}
		});
		buttonGroup.add(rdbtnSelective);
		springLayout.putConstraint(SpringLayout.NORTH, rdbtnSelective, 6, SpringLayout.SOUTH,
				rdbtnRange);
		springLayout.putConstraint(SpringLayout.WEST, rdbtnSelective, 64, SpringLayout.WEST, getContentPane());
		getContentPane().add(rdbtnSelective);
		// Selecting this button fires its change listener, so sRange_type is "all" before the user
		// does anything.
		rdbtnAllTestCase.setSelected(true);

		final JComboBox comboBox = new JComboBox();
		// Any action event from the combo switches the mode to "path" and records the selected
		// folder name, which is null when nothing is selected.
		comboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				sRange_type = "path";
				sPath = (String) comboBox.getSelectedItem();

			}

		});

		JButton btnOk = new JButton("OK");
		btnOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// Form values are copied into the shared fields only here, at submit time.
				sUsername = username_field.getText();
				sPassword = password_field.getText();
				sEmail = email_field.getText();
				sTest_path = data_field.getText();

				// Both bounds must parse; an empty or non-numeric entry such as "x" shows a
				// message and returns before anything is written.
				if (sRange_type.equalsIgnoreCase("range")) {
					try {
						iFrom = Integer.parseInt(from_field.getText());
						iTo = Integer.parseInt(to_field.getText());
					} catch (Throwable t) {
						JOptionPane.showMessageDialog(null, "Please enter valid integer values");
						return;
					}
				} else if (sRange_type.equalsIgnoreCase("path")) {
					// The combo selection is re-read only when a folder name was already recorded,
					// and the joined path is echoed to the console.
					if (sPath != null) {
						sPath = (String) comboBox.getSelectedItem();
						System.out.println(sTest_path + File.separator + sPath);
					}

				} else if (sRange_type.equalsIgnoreCase("none")) {
					JOptionPane.showMessageDialog(null, "Please choose a value in the radio button");
				}
				if ((sUsername.isEmpty() || sPassword.isEmpty() || !(sEmail.matches("(.*)@(.*)\\.(.*)"))
						|| sTest_path.isEmpty()) || (sRange_type.equalsIgnoreCase("none"))) {
					JOptionPane.showMessageDialog(null, "Please provide valid data ");
				} else {
					System.out.println(sUsername + "\n" + "********" + "\n" + sEmail + "\n" + sTest_path + "\n"
							+ "Range=" + sRange_type + "\n----Creating xml");
					try {
						// Creates or truncates config.xml in the data folder with UTF-8 encoding;
						// a missing folder or write error lands in the catch below.
						writer = new PrintWriter(sTest_path + File.separator + "config" + ".xml", "UTF-8");

						// writing the configuration to the xml file
						writer.println("<username>" + escapeXml(sUsername) + "</username>");
						writer.println("<password>" + escapeXml(sPassword) + "</password>");
						writer.println("<email>" + escapeXml(sEmail) + "</email>");
						// When a sub-folder was picked it is appended to the data folder, e.g.
						// "/data" and "suite1" give "/data/suite1" with a "/" separator.
						writer.println("<testdatapath>"
								+ escapeXml(sPath == null ? sTest_path : sTest_path + File.separator + sPath) + "</testdatapath>");
						writer.println("<selection>" + escapeXml(sRange_type) + "</selection>");

						// The bounds are written whatever the mode.
						writer.println("<from>" + iFrom + " </from>");
						writer.println("<to>" + iTo + "</to>");
						writer.println("<resume>" + bResume + "</resume>");
						writer.close();
						System.out.println("-------------SUCCESS-----------");
						// Exiting after a successful write means each run produces at most one
						// config file.
						System.exit(0);
					} catch (Throwable t) {
						// On failure the error is shown and the form stays open so the user can
						// correct the input and retry.
						System.out.println(t + "\n Error logging xml");
						JOptionPane.showMessageDialog(null, t + "\n Error logging xml");
					}
				}
			}

		});
		springLayout.putConstraint(SpringLayout.SOUTH, btnOk, -49, SpringLayout.SOUTH, getContentPane());
		springLayout.putConstraint(SpringLayout.EAST, btnOk, 0, SpringLayout.EAST, rdbtnRange);
		getContentPane().add(btnOk);

		JButton btnCancel = new JButton("Cancel");
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Ends the program without writing any configuration.
				System.exit(0);

			}
		});
		springLayout.putConstraint(SpringLayout.NORTH, btnCancel, 0, SpringLayout.NORTH, btnOk);
		springLayout.putConstraint(SpringLayout.WEST, btnCancel, 60, SpringLayout.EAST, btnOk);
		getContentPane().add(btnCancel);

		JButton btnHelp = new JButton("Help");
		btnHelp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Opens a separate read-only window that loads a web page; if loading throws an
				// IOException, a short HTML notice is shown instead.
				final JEditorPane jep = new JEditorPane();
				jep.setEditable(false);

				try {
					jep.setPage("http://www.vendor.example/services/testing/offerings");
				} catch (IOException ioe) {
					jep.setContentType("text/html");
					jep.setText("<html>Could not load</html>");
				}

				JScrollPane scrollPane = new JScrollPane(jep);
				// A new JFrame hides on close by default, so closing the help window leaves the
				// form running.
				JFrame f = new JFrame("Test HTML");
				f.getContentPane().add(scrollPane);
				f.setPreferredSize(new Dimension(800, 600));
				f.pack();
				f.setVisible(true);
			}

		});
		springLayout.putConstraint(SpringLayout.WEST, btnHelp, 56, SpringLayout.EAST, btnCancel);
		springLayout.putConstraint(SpringLayout.SOUTH, btnHelp, 0, SpringLayout.SOUTH, btnOk);
		getContentPane().add(btnHelp);

		final JCheckBox chckbxResume = new JCheckBox("Resume");
		// bResume mirrors the checkbox state on every change and is written into the resume
		// element.
		chckbxResume.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (chckbxResume.isSelected()) {
					bResume = true;
				} else
					bResume = false;
			}
		});
		springLayout.putConstraint(SpringLayout.SOUTH, chckbxResume, -27, SpringLayout.NORTH, btnOk);
		springLayout.putConstraint(SpringLayout.EAST, chckbxResume, 0, SpringLayout.EAST,
				rdbtnSelective);
		getContentPane().add(chckbxResume);

		from_field = new JTextField();
		springLayout.putConstraint(SpringLayout.NORTH, from_field, 1, SpringLayout.NORTH, rdbtnRange);
		springLayout.putConstraint(SpringLayout.WEST, from_field, 79, SpringLayout.EAST, rdbtnSelective);
		springLayout.putConstraint(SpringLayout.EAST, from_field, 14, SpringLayout.EAST, btnCancel);

		getContentPane().add(from_field);
		from_field.setColumns(10);
		// The range bounds stay hidden until the Range button is selected.
		from_field.setVisible(false);

		to_field = new JTextField();
		springLayout.putConstraint(SpringLayout.NORTH, to_field, 1, SpringLayout.NORTH, rdbtnRange);
		springLayout.putConstraint(SpringLayout.EAST, to_field, -120, SpringLayout.EAST, getContentPane());

		getContentPane().add(to_field);
		to_field.setColumns(10);
		to_field.setVisible(false);

		JLabel lblTo = new JLabel("To");
		springLayout.putConstraint(SpringLayout.EAST, lblTo, -173, SpringLayout.EAST, getContentPane());
		springLayout.putConstraint(SpringLayout.WEST, to_field, 5, SpringLayout.EAST, lblTo);
		springLayout.putConstraint(SpringLayout.NORTH, lblTo, 4, SpringLayout.NORTH, rdbtnRange);
		getContentPane().add(lblTo);

		JLabel lblFrom = new JLabel("From");
		springLayout.putConstraint(SpringLayout.NORTH, lblFrom, 4, SpringLayout.NORTH, rdbtnRange);
		springLayout.putConstraint(SpringLayout.EAST, lblFrom, -6, SpringLayout.WEST, from_field);

		getContentPane().add(lblFrom);

		// Hidden until Browse succeeds, so file is set before this button can be chosen.
		final JRadioButton rdbtnTestCasePath = new JRadioButton("Test Case Path");

		springLayout.putConstraint(SpringLayout.NORTH, rdbtnTestCasePath, 19, SpringLayout.SOUTH, data_field);
		JButton btnBrowse = new JButton("Browse");
		springLayout.putConstraint(SpringLayout.NORTH, btnBrowse, 142, SpringLayout.NORTH, getContentPane());

		springLayout.putConstraint(SpringLayout.EAST, data_field, -6, SpringLayout.WEST, btnBrowse);

		springLayout.putConstraint(SpringLayout.EAST, btnBrowse, 0, SpringLayout.EAST, btnCancel);
		// The chooser accepts directories only; on approval the folder is stored in file, its path
		// fills the data field, and the Test Case Path button appears, with the mode re-set to
		// "path" if that button is already selected.
		btnBrowse.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				Filechoose = new JFileChooser();

				Filechoose.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				int retval = Filechoose.showOpenDialog(GUI.this);

				if (retval == JFileChooser.APPROVE_OPTION) {
					if (rdbtnTestCasePath.isSelected())
						sRange_type = "path";
					file = Filechoose.getSelectedFile();

					data_field.setText(file.getPath());
					rdbtnTestCasePath.setVisible(true);

				}
			}
		});
		getContentPane().add(btnBrowse);

		springLayout.putConstraint(SpringLayout.NORTH, comboBox, 18, SpringLayout.SOUTH, btnBrowse);
		springLayout.putConstraint(SpringLayout.WEST, comboBox, 13, SpringLayout.WEST, btnCancel);
		springLayout.putConstraint(SpringLayout.EAST, comboBox, 124, SpringLayout.EAST, btnHelp);
		comboBox.setVisible(false);
		rdbtnTestCasePath.setVisible(false);
		springLayout.putConstraint(SpringLayout.WEST, rdbtnTestCasePath, 63, SpringLayout.WEST, getContentPane());
		rdbtnTestCasePath.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (rdbtnTestCasePath.isSelected()) {
					sRange_type = "path";

					// offer the sub-folders of the chosen data path
					comboBox.removeAllItems();
					comboBox.setVisible(true);
					File[] listOfFiles = file.listFiles();

					for (int i = 0; i < listOfFiles.length; i++) {
						if (listOfFiles[i].isDirectory()) {
							comboBox.addItem(listOfFiles[i].getName());
						}
					}

				} else {
					// Deselecting hides the combo and empties it.
					comboBox.setVisible(false);
					comboBox.removeAllItems();
				}
			}
		});

		// Joining the same group means selecting this button deselects the other three selection
		// modes.
		buttonGroup.add(rdbtnTestCasePath);
		getContentPane().add(rdbtnTestCasePath);
		getContentPane().add(comboBox);

	}
}

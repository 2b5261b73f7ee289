/*
 * Swing form that collects simulation settings, file paths and method choices, runs an
 * XEntCreditPortfolio with them and shows its results. main schedules createAndShowGUI on the
 * event thread, which builds a frame and calls addComponentsToPane to place every component into
 * the frame's content pane rather than into this panel. The "Start new run" button sends
 * "calculate" to actionPerformed. That calls readValues to copy the fields into member variables,
 * passes them and the radio-button choices to the xent setters, runs it repeat times and writes
 * its getters to the read-only result fields. The "..." buttons only fill a text field with a
 * chosen path, and the path is read back from that text at calculate time.
 */
import java.awt.Container;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Implements both listener interfaces so one instance handles the file fields' property changes
 * and every button's action command.
 */
public class CrossEntropyUI extends JPanel implements PropertyChangeListener, ActionListener{
	
	/**
	 * Defaults that seed the input fields; readValues overwrites all six from the fields before
	 * each run. rho is initialised from a float literal, so it holds about 0.0099999998 rather
	 * than exactly 0.01, which fractionFormat still shows as 0.01000.
	 */
	private double rho = 0.01f;
	private int n1 = 10000;
	private int n2 = 30000;
	private double capital = 6.5E9;
	private double confidenceLevel = 0.0005;
	/**
	 * Number of times run is called per calculate; with zero or a negative value run is not
	 * called, and the result fields show whatever the getters return at that moment.
	 */
	private int repeat = 1;
		
	/**
	 * Set by the chooser dialogs, but readValues rebuilds all five from the text fields, so the
	 * text is what reaches xent.
	 */
	private File portfolioFile, countryFactorFile, industryFactorFile, factorShiftFile, distributionFile;
	
	private JLabel rhoLabel = new JLabel("Rho");
	private JLabel n1Label = new JLabel("Number of XEnt Iterations");
	private JLabel n2Label = new JLabel("Number of Final Iterations");
	private JLabel capitalLabel = new JLabel("Capital/Threshold");
	private JLabel confidenceLevelLabel = new JLabel("Confidence Level");
	private JLabel repeatLabel = new JLabel("Repeat number of times");
	private JLabel portfolioLabel = new JLabel("Portfolio File");
	private JLabel countryLabel = new JLabel("Country Factor File");
	private JLabel industryLabel = new JLabel("Industry Factor File");
	private JLabel factorShiftLabel = new JLabel("Factor Shifts File");
	private JLabel distributionLabel = new JLabel("Distribution File");
	
	private JLabel estimateLabel = new JLabel("Estimate");
	private JLabel capitalResultLabel = new JLabel("Capital Estimate");
	private JLabel varianceLabel = new JLabel("Variance");
	private JLabel errorLabel = new JLabel("Relative Error");
	private JLabel iterationsLabel = new JLabel("Number of Iterations");
	
	private JRadioButton crudeButton;
	private JRadioButton xentButton;
	
	private JRadioButton capitalButton;
	private JRadioButton confidenceLevelButton;

	private JRadioButton fixedLgdButton;
	private JRadioButton stochasticLgdButton;

	private JRadioButton shiftMeanButton;
	private JRadioButton shiftStandarddevButton;

	private JRadioButton normalDistributionButton;
	private JRadioButton cauchyDistributionButton;

	
	private NumberFormat amountFormat;
	private NumberFormat fractionFormat;
	private NumberFormat integerFormat;

	private JFormattedTextField rhoField;
	private JFormattedTextField n1Field;
	private JFormattedTextField n2Field;
	private JFormattedTextField capitalField;
	private JFormattedTextField confidenceLevelField;
	private JFormattedTextField repeatField;

	private JTextField portfolioField;
	private JTextField countryField;
	private JTextField industryField;
	private JTextField factorShiftField;
	private JTextField distributionField;
	
	private JFormattedTextField estimateField;
	private JFormattedTextField capitalResultField;
	private JFormattedTextField varianceField;
	private JFormattedTextField errorField;
	private JFormattedTextField iterationsField;

	/**
	 * Starts true, and nothing sets it to false. It is handed to xent.setReload on
	 * every run.
	 */
	private boolean reloadFiles = true;
	
	/**
	 * Created once in the constructor and reused for every run; each calculate calls every setter
	 * shown, so no choice from an earlier run carries over through them.
	 */
	private XEntCreditPortfolio xent;
	
	public CrossEntropyUI() {
		xent = new XEntCreditPortfolio();
	}
	
	/**
	 * Creates every field and button, so actionPerformed and readValues rely on it having run
	 * first; before that those fields are null.
	 */
	public void addComponentsToPane(Container mainPane) {
		
		//Set the layout
	    mainPane.setLayout(new GridBagLayout());
	    
	    // Must come before the formatted fields are built, since each field takes its format when
	    // it is constructed.
	    setUpFormats();
	    
	    JPanel calculationTypePanel = new JPanel();
	    calculationTypePanel.setLayout(new GridBagLayout());
	    calculationTypePanel.setBorder(BorderFactory.createTitledBorder("Calculation Type"));
	    
	    JPanel lgdPanel = new JPanel();
	    lgdPanel.setLayout(new GridBagLayout());
	    lgdPanel.setBorder(BorderFactory.createTitledBorder("LGD Determination"));
	    
	    JPanel basePanel = new JPanel();
	    basePanel.setLayout(new GridBagLayout());
	    basePanel.setBorder(BorderFactory.createTitledBorder("Base"));
	    
	    JPanel shiftPanel = new JPanel();
	    shiftPanel.setLayout(new GridBagLayout());
	    shiftPanel.setBorder(BorderFactory.createTitledBorder("Shift"));

	    JPanel distributionPanel = new JPanel();
	    distributionPanel.setLayout(new GridBagLayout());
	    distributionPanel.setBorder(BorderFactory.createTitledBorder("Distribution"));

	    JPanel inputPanel = new JPanel();
	    inputPanel.setLayout(new GridBagLayout());
	    inputPanel.setBorder(BorderFactory.createTitledBorder("Calculation Parameters"));

	    JPanel filePanel = new JPanel();
	    filePanel.setLayout(new GridBagLayout());
	    filePanel.setBorder(BorderFactory.createTitledBorder("Files"));
	    
	    JPanel outputPanel = new JPanel();
	    outputPanel.setLayout(new GridBagLayout());
	    outputPanel.setBorder(BorderFactory.createTitledBorder("Calculation Results"));

	    JPanel buttonPanel = new JPanel();
	    buttonPanel.setLayout(new GridBagLayout());
	    buttonPanel.setBorder(BorderFactory.createTitledBorder("Action"));

	    //specify constraints
	    GridBagConstraints c = new GridBagConstraints();
	    // One constraints object is reused for the outer grid; GridBagLayout copies the
	    // constraints on add, so changing c afterwards doesn't move panels already placed.
	    c.gridx = 0;
	    c.gridy = 0;
	    c.gridwidth = 1;
	    c.weightx = 1;
	    c.weighty = 1;
	    c.anchor = GridBagConstraints.LINE_START;
	    mainPane.add(calculationTypePanel, c);

	    c.gridx = 1;
	    mainPane.add(lgdPanel, c);

	    c.gridx = 2;
	    mainPane.add(basePanel, c);

	    c.gridx = 3;
	    mainPane.add(shiftPanel, c);

	    c.gridx = 4;
	    mainPane.add(distributionPanel, c);

	    c.gridx = 0;
	    c.gridy = 1;
	    // gridwidth 2 also carries over to the file and button panels at gridx 2, so rows 1 and 2
	    // each hold two panels two columns wide under the five one-column panels of row 0.
	    c.gridwidth = 2;
	    mainPane.add(inputPanel, c);

	    c.gridx = 2;
	    mainPane.add(filePanel, c);

	    c.gridx = 0;
	    c.gridy = 2;
	    c.gridwidth = 2;
	    mainPane.add(outputPanel, c);

	    c.gridx = 2;
	    mainPane.add(buttonPanel, c);

	    //Calculation Panel
	    
	    rhoField = new JFormattedTextField(fractionFormat);
	    // These start from the defaults above; readValues later reads each one back through a cast
	    // to Number.
	    rhoField.setValue(rho);
	    rhoField.setColumns(20);
	    n1Field = new JFormattedTextField(integerFormat);
	    n1Field.setValue(n1);
	    n1Field.setColumns(20);
	    n2Field = new JFormattedTextField(integerFormat);
	    n2Field.setValue(n2);
	    n2Field.setColumns(20);
	    capitalField = new JFormattedTextField(amountFormat);
	    capitalField.setValue(capital);
	    capitalField.setColumns(20);
	    confidenceLevelField = new JFormattedTextField(fractionFormat);
	    confidenceLevelField.setValue(confidenceLevel);
	    confidenceLevelField.setColumns(20);
	    repeatField = new JFormattedTextField(integerFormat);
	    repeatField.setValue(repeat);
	    repeatField.setColumns(20);

	    //File panel
	    
	    portfolioField = new JTextField("CB Portfolio for Export.txt", 40);
	    // Default names are relative paths, which new File in readValues resolves against the
	    // working directory. All five file fields register this listener for "value" events, but
	    // propertyChange reacts only to the three input files.
	    portfolioField.addPropertyChangeListener("value", this);
	    countryField = new JTextField("CountryFactor Export.txt", 40);
	    countryField.addPropertyChangeListener("value", this);
	    industryField = new JTextField("IndustryFactor Export.txt", 40);
	    industryField.addPropertyChangeListener("value", this);
	    factorShiftField = new JTextField("Factor Shifts.txt", 40);
	    factorShiftField.addPropertyChangeListener("value", this);
	    distributionField = new JTextField("Distribution.txt", 40);
	    distributionField.addPropertyChangeListener("value", this);
	    

	    //Output Panel
	    
	    estimateField = new JFormattedTextField(fractionFormat);
	    estimateField.setColumns(20);
	    // Result fields are display-only; actionPerformed fills them after the last run.
	    estimateField.setEditable(false);
	    
	    // Uses fractionFormat like the other result fields, so the threshold is shown with at least
	    // five decimals and is not grouped as the capital input is.
	    capitalResultField = new JFormattedTextField(fractionFormat);
	    capitalResultField.setColumns(20);
	    capitalResultField.setEditable(false);
	    
	    // Variance uses amountFormat, whose default maximum of three fraction digits would show a
	    // value such as 0.0004 as 0.
	    varianceField = new JFormattedTextField(amountFormat);
	    varianceField.setColumns(20);
	    varianceField.setEditable(false);
	    
	    errorField = new JFormattedTextField(fractionFormat);
	    errorField.setColumns(20);
	    errorField.setEditable(false);
	    
	    // integerFormat rounds half-even to whole numbers for display, e.g. 2.5 shows as 2.
	    iterationsField = new JFormattedTextField(integerFormat);
	    iterationsField.setColumns(20);
	    iterationsField.setEditable(false);
	    
	    //Set labels for text fields
	    rhoLabel.setLabelFor(rhoField);
	    n1Label.setLabelFor(n1Field);
	    n2Label.setLabelFor(n2Field);
	    capitalLabel.setLabelFor(capitalField);
	    confidenceLevelLabel.setLabelFor(confidenceLevelField);
	    repeatLabel.setLabelFor(repeatField);
	    portfolioLabel.setLabelFor(portfolioField);
	    countryLabel.setLabelFor(countryField);
	    industryLabel.setLabelFor(industryField);
	    factorShiftLabel.setLabelFor(factorShiftField);
	    distributionLabel.setLabelFor(distributionField);

	    estimateLabel.setLabelFor(estimateField);
	    capitalResultLabel.setLabelFor(capitalResultField);
	    varianceLabel.setLabelFor(varianceField);
	    errorLabel.setLabelFor(errorField);
	    iterationsLabel.setLabelFor(iterationsField);
	    
	    //Create buttons
	    crudeButton = new JRadioButton("Crude Monte Carlo");
	    xentButton = new JRadioButton("Cross Entropy Monte Carlo");
	    // Each pair goes into its own ButtonGroup, so one button per pair stays selected; the
	    // pre-selected one is what actionPerformed sees if the user changes nothing.
	    xentButton.setSelected(true);
	    //Group the radio buttons.
	    ButtonGroup group = new ButtonGroup();
	    group.add(crudeButton);
	    group.add(xentButton);

	    capitalButton = new JRadioButton("Capital based");
	    confidenceLevelButton = new JRadioButton("Confidence Level based");
	    capitalButton.setSelected(true);
	    //Group the radio buttons.
	    group = new ButtonGroup();
	    group.add(capitalButton);
	    group.add(confidenceLevelButton);

	    fixedLgdButton = new JRadioButton("Fixed LGD");
	    stochasticLgdButton = new JRadioButton("Stochastic LGD");
	    fixedLgdButton.setSelected(true);
	    //Group the radio buttons.
	    group = new ButtonGroup();
	    group.add(fixedLgdButton);
	    group.add(stochasticLgdButton);

	    shiftMeanButton = new JRadioButton("Shift mean only");
	    shiftStandarddevButton = new JRadioButton("Shift mean and standard deviation");
	    shiftMeanButton.setSelected(true);
	    //Group the radio buttons.
	    group = new ButtonGroup();
	    group.add(shiftMeanButton);
	    group.add(shiftStandarddevButton);

	    normalDistributionButton = new JRadioButton("normal distribution");
	    cauchyDistributionButton = new JRadioButton("cauchy distribution");
	    normalDistributionButton.setSelected(true);
	    //Group the radio buttons.
	    group = new ButtonGroup();
	    group.add(normalDistributionButton);
	    group.add(cauchyDistributionButton);

	    JButton portfolioButton = new JButton("...");
	    // actionPerformed matches these command strings exactly, so renaming one here needs the
	    // same change there.
	    portfolioButton.setActionCommand("load portfolio");
	    portfolioButton.addActionListener(this);
	    JButton countryButton = new JButton("...");
	    countryButton.setActionCommand("load country factors");
	    countryButton.addActionListener(this);
	    JButton industryButton = new JButton("...");
	    industryButton.setActionCommand("load industry factors");
	    industryButton.addActionListener(this);
	    JButton factorShiftButton = new JButton("...");
	    factorShiftButton.setActionCommand("save factor shifts");
	    factorShiftButton.addActionListener(this);
	    JButton distributionButton = new JButton("...");
	    distributionButton.setActionCommand("save distribution");
	    distributionButton.addActionListener(this);

	    JButton calculationButton = new JButton("Start new run");
	    calculationButton.setActionCommand("calculate");
	    calculationButton.addActionListener(this);
	    calculationButton.setCursor(Cursor.getDefaultCursor());
		    
	    //Calculation Type Panel
	    // 1st button
	    c = new GridBagConstraints();
	    // A fresh constraints object for the option panels; each panel below repeats the same
	    // reset so its two buttons sit at rows 0 and 1 of column 0.
	    c.gridx = 0;
	    c.gridy = 0;
	    c.gridwidth = 1;
	    c.weightx = 1;
	    c.weighty = 1;
	    c.anchor = GridBagConstraints.LINE_START;

	    calculationTypePanel.add(crudeButton, c);
	    // 2nd button
	    c.gridy = 1;
	    calculationTypePanel.add(xentButton, c);

	    // Base Panel
	    // 1st button
	    c.gridx = 0;
	    c.gridy = 0;
	    c.gridwidth = 1;
	    c.weightx = 1;
	    c.weighty = 1;
	    c.anchor = GridBagConstraints.LINE_START;
	    
	    basePanel.add(capitalButton, c);
	    // 2nd button
	    c.gridy = 1;
	    basePanel.add(confidenceLevelButton, c);


	    // LGD Panel
	    // 1st button
	    c.gridx = 0;
	    c.gridy = 0;
	    c.gridwidth = 1;
	    c.weightx = 1;
	    c.weighty = 1;
	    c.anchor = GridBagConstraints.LINE_START;
	    
	    lgdPanel.add(fixedLgdButton, c);
	    // 2nd button
	    c.gridy = 1;
	    lgdPanel.add(stochasticLgdButton, c);


	    // Shift Panel
	    // 1st button
	    c.gridx = 0;
	    c.gridy = 0;
	    c.gridwidth = 1;
	    c.weightx = 1;
	    c.weighty = 1;
	    c.anchor = GridBagConstraints.LINE_START;
	    
	    shiftPanel.add(shiftMeanButton, c);
	    // 2nd button
	    c.gridy = 1;
	    shiftPanel.add(shiftStandarddevButton, c);

	    
	    // Distribution Panel
	    // 1st button
	    c.gridx = 0;
	    c.gridy = 0;
	    c.gridwidth = 1;
	    c.weightx = 1;
	    c.weighty = 1;
	    c.anchor = GridBagConstraints.LINE_START;
	    
	    distributionPanel.add(normalDistributionButton, c);
	    // 2nd button
	    c.gridy = 1;
	    distributionPanel.add(cauchyDistributionButton, c);

	    // Input Panel
	    int y = 0;
	    // y is advanced only on the field's call, so label and field share row y before the next
	    // pair moves down a row.
	    inputPanel.add(rhoLabel, labelConstraint(0,y));
	    inputPanel.add(rhoField, labelConstraint(1,y++));
	    inputPanel.add(n1Label, labelConstraint(0,y));
	    inputPanel.add(n1Field, labelConstraint(1,y++));
	    inputPanel.add(n2Label, labelConstraint(0,y));
	    inputPanel.add(n2Field, labelConstraint(1,y++));
	    inputPanel.add(capitalLabel, labelConstraint(0,y));
	    inputPanel.add(capitalField, labelConstraint(1,y++));
	    inputPanel.add(confidenceLevelLabel, labelConstraint(0,y));
	    inputPanel.add(confidenceLevelField, labelConstraint(1,y++));
	    inputPanel.add(repeatLabel, labelConstraint(0,y));
	    inputPanel.add(repeatField, labelConstraint(1,y++));
	    
	    //Output Panel
	    y = 0;
	    outputPanel.add(estimateLabel, labelConstraint(0,y));
	    outputPanel.add(estimateField, labelConstraint(1,y++));
	    outputPanel.add(capitalResultLabel, labelConstraint(0,y));
	    outputPanel.add(capitalResultField, labelConstraint(1,y++));
	    outputPanel.add(varianceLabel, labelConstraint(0,y));
	    outputPanel.add(varianceField, labelConstraint(1,y++));
	    outputPanel.add(errorLabel, labelConstraint(0,y));
	    outputPanel.add(errorField, labelConstraint(1,y++));
	    outputPanel.add(iterationsLabel, labelConstraint(0,y));
	    outputPanel.add(iterationsField, labelConstraint(1,y++));

	    //File Panel
	    y = 0;
	    // Each file row is label, text field, then a "..." button in column 2; the rows run
	    // country, industry, portfolio, factor shifts, distribution.
	    filePanel.add(countryLabel, labelConstraint(0,y));
	    filePanel.add(countryField, labelConstraint(1,y));
	    filePanel.add(countryButton, buttonConstraint(2,y++));
	    filePanel.add(industryLabel, labelConstraint(0,y));
	    filePanel.add(industryField, labelConstraint(1,y));
	    filePanel.add(industryButton, buttonConstraint(2,y++));
	    filePanel.add(portfolioLabel, labelConstraint(0,y));
	    filePanel.add(portfolioField, labelConstraint(1,y));
	    filePanel.add(portfolioButton, buttonConstraint(2,y++));
	    filePanel.add(factorShiftLabel, labelConstraint(0,y));
	    filePanel.add(factorShiftField, labelConstraint(1,y));
	    filePanel.add(factorShiftButton, buttonConstraint(2,y++));
	    filePanel.add(distributionLabel, labelConstraint(0,y));
	    filePanel.add(distributionField, labelConstraint(1,y));
	    filePanel.add(distributionButton, buttonConstraint(2,y++));

	    //Button Panel
	    buttonPanel.add(calculationButton, buttonConstraint(0,0));
	    
	}

	/**
	 * Only the three input-file fields change state here; events from the factor shift and
	 * distribution fields pass through with no effect.
	 */
	public void propertyChange(PropertyChangeEvent e) {
	    Object source = e.getSource();
	    if (source == portfolioField || source == countryField || source == industryField) {
		reloadFiles = true;
	    } 
	}

	/**
	 * Dispatches on the action command string; any command not listed below just beeps.
	 */
	public void actionPerformed(ActionEvent e) {
	    if(e.getActionCommand().equals("calculate")){
	    	// Must come first so the setters below get the current field contents instead of the
	    	// previous run's values.
	    	readValues();

	    	xent.setCountryFactorFile(countryFactorFile);
	    	xent.setIndustryFactorFile(industryFactorFile);
	    	xent.setPortfolioFile(portfolioFile);
	    	xent.setFactorShiftFile(factorShiftFile);
	    	xent.setDistributionFile(distributionFile);
			xent.setN1(n1);
			xent.setN2(n2);
			xent.setRho(rho);
			xent.setReload(reloadFiles);	
			// Threshold and percentage are both passed on every run; the capital/confidence choice
			// reaches xent separately through setThresholdBased.
			xent.setFinalThreshold(capital);
			xent.setFinalPercentage(confidenceLevel);

			// Crude mode overrides the n1 set above: with n1 at 10000 and crude selected, xent
			// gets setN1(0); otherwise n1 is set again unchanged.
			if(crudeButton.isSelected())
				xent.setN1(0);
			else
				xent.setN1(n1);
			if(stochasticLgdButton.isSelected())
				xent.setStochasticLGD(true);
			else
				xent.setStochasticLGD(false);
			if(capitalButton.isSelected())
				xent.setThresholdBased(true);
			else
				xent.setThresholdBased(false);
			if(shiftMeanButton.isSelected())
				xent.setMeanShiftOnly(true);
			else
				xent.setMeanShiftOnly(false);
			if(normalDistributionButton.isSelected())
				xent.setNormalDistribution(true);
			else
				xent.setNormalDistribution(false);

			// run is called synchronously on the event thread, so the window doesn't respond until
			// all repeats finish. The fields are filled once afterwards from the last run, e.g.
			// repeat 3 calls run three times but shows one set of results.
			for(int i = 0; i < repeat; i++)
				xent.run();
			
			estimateField.setValue(xent.getEstimate());
			// Shows what getFinalThreshold returns after the run, not the capital input field.
			capitalResultField.setValue(xent.getFinalThreshold());
			varianceField.setValue(xent.getVariance());
			errorField.setValue(xent.getRelativeError());
			iterationsField.setValue(xent.getIterations());
	    
	    }else if (e.getActionCommand().equals("load portfolio")) {
		// The dialog is modal; cancelling or closing it leaves both the field text and the stored
		// file unchanged.
		JFileChooser fc = new JFileChooser();
		int returnVal = fc.showOpenDialog(this);

		if (returnVal == JFileChooser.APPROVE_OPTION) {
		    portfolioFile = fc.getSelectedFile();
		    portfolioField.setText(portfolioFile.getAbsolutePath());
		}
	    }else if (e.getActionCommand().equals("load country factors")) {
			JFileChooser fc = new JFileChooser();
			int returnVal = fc.showOpenDialog(this);

			if (returnVal == JFileChooser.APPROVE_OPTION) {
			    countryFactorFile = fc.getSelectedFile();
			    countryField.setText(countryFactorFile.getAbsolutePath());
			}
	    }else if (e.getActionCommand().equals("load industry factors")) {
			JFileChooser fc = new JFileChooser();
			int returnVal = fc.showOpenDialog(this);
			
				if (returnVal == JFileChooser.APPROVE_OPTION) {
				    industryFactorFile = fc.getSelectedFile();
				    industryField.setText(industryFactorFile.getAbsolutePath());
				}		
	    }else if (e.getActionCommand().equals("save factor shifts")) {
			JFileChooser fc = new JFileChooser();
			// A save dialog lets the user name a file that doesn't exist yet; only its path is
			// recorded here.
			int returnVal = fc.showSaveDialog(this);
			
				if (returnVal == JFileChooser.APPROVE_OPTION) {
				    factorShiftFile = fc.getSelectedFile();
				    factorShiftField.setText(factorShiftFile.getAbsolutePath());
				}		
	    }else if (e.getActionCommand().equals("save distribution")) {
			JFileChooser fc = new JFileChooser();
			int returnVal = fc.showSaveDialog(this);
			
				if (returnVal == JFileChooser.APPROVE_OPTION) {
				    distributionFile = fc.getSelectedFile();
				    distributionField.setText(distributionFile.getAbsolutePath());
				}		
	    }else {
	    	Toolkit.getDefaultToolkit().beep();
	    }
	}

	/**
	 * getValue returns each formatted field's last committed value; casting to Number lets the
	 * reads work whether that value is an Integer, Long or Double.
	 */
	private void readValues(){
	    countryFactorFile = new File(countryField.getText());
	    industryFactorFile = new File(industryField.getText());
	    portfolioFile = new File(portfolioField.getText());
	    factorShiftFile = new File(factorShiftField.getText());
	    distributionFile = new File(distributionField.getText());
	    n1 = ((Number) n1Field.getValue()).intValue();
	    n2 = ((Number) n2Field.getValue()).intValue();
	    rho = ((Number) rhoField.getValue()).doubleValue();
	    capital = ((Number) capitalField.getValue()).doubleValue();
	    confidenceLevel = ((Number) confidenceLevelField.getValue()).doubleValue();
	    repeat = ((Number) repeatField.getValue()).intValue();

	}
	
	/**
	 * Runs on the event thread via main; pack sizes the frame to the components added just before
	 * it, and closing the frame exits the program.
	 */
	private static void createAndShowGUI() {
		// Create and set up the window 
		JFrame frame = new JFrame("Cross Entropy Monte Carlo for Credit Portfolios");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		// Create and set up the content pane
		CrossEntropyUI xentUI = new CrossEntropyUI();
		xentUI.addComponentsToPane(frame.getContentPane());

		// Display the window
		frame.pack();
		frame.setVisible(true);
	}
	
	public static void main(String[] args) {
		//Schedule a job for the event dispatching thread:
		//creating and showing this application's GUI.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
			//Turn off metal's use of bold fonts
			UIManager.put("swing.boldMetal", Boolean.FALSE);
			createAndShowGUI();
		    }
		});
	}
	
	/**
	 * None of these formats scales by 100, so fractionFormat shows fractions as they are, e.g.
	 * 0.0005 as 0.00050. Raising the minimum to 5 also lifts the maximum to 5, so 0.0000123 shows
	 * as 0.00001. Grouping follows the default locale, e.g. capital 6.5E9 shows as 6,500,000,000
	 * in an English locale.
	 */
	private void setUpFormats() {
		amountFormat = NumberFormat.getNumberInstance();
		fractionFormat = NumberFormat.getNumberInstance();
		fractionFormat.setMinimumFractionDigits(5);
		integerFormat = NumberFormat.getIntegerInstance();
	}

	/**
	 * Places a component at (x, y) with equal weights and line-start alignment; used for both
	 * labels and their fields.
	 */
	private GridBagConstraints labelConstraint(int x, int y) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = x;
		c.gridy = y;
		c.weightx = 1;
		c.weighty = 1;
		c.anchor = GridBagConstraints.LINE_START;
		return c;
	}

	/**
	 * Same as labelConstraint but keeps the default CENTER anchor, so buttons sit centered in
	 * their cell.
	 */
	private GridBagConstraints buttonConstraint(int x, int y) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = x;
		c.gridy = y;
		c.weightx = 1;
		c.weighty = 1;
		return c;
	}
	

}

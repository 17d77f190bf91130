-- Local database of the app (amsmega.db): every table the app reads or writes.
-- District and Ward have no download step; their rows ship here and match the province codes
-- that the server serves.
CREATE TABLE IF NOT EXISTS User (Code TEXT, Name TEXT, Email TEXT, Password TEXT, Phone TEXT, Token TEXT,
    CpnyName TEXT, ProjectName TEXT, ProjectType TEXT);
CREATE TABLE IF NOT EXISTS Customer (Code TEXT, CustName TEXT, Addr1 TEXT, Addr2 TEXT, Phone TEXT, Fax TEXT,
    Email TEXT, Status TEXT, Ward TEXT, District TEXT, Province TEXT, Lat TEXT, Lng TEXT, CpnyCode TEXT,
    Salesman TEXT, ContactName TEXT, Zone TEXT, Channel TEXT, CreatedTime TEXT);
CREATE TABLE IF NOT EXISTS Registration (ID TEXT, CustCode TEXT, ProjectCode TEXT, RegistryDate TEXT, Status TEXT);
CREATE TABLE IF NOT EXISTS Province (Code TEXT, Descr TEXT, NationCode TEXT, Zone TEXT);
CREATE TABLE IF NOT EXISTS District (Code TEXT, Descr TEXT, ProvinceCode TEXT, NationCode TEXT);
CREATE TABLE IF NOT EXISTS Ward (Code TEXT, Descr TEXT, ProvinceCode TEXT, DistrictCode TEXT, NationCode TEXT);
CREATE TABLE IF NOT EXISTS Channel (Code TEXT, Descr TEXT);
CREATE TABLE IF NOT EXISTS Project (Code TEXT, Name TEXT, Type TEXT, Status TEXT, [Group] TEXT);
CREATE TABLE IF NOT EXISTS UserProject (ID TEXT, UserCode TEXT, ProjectCode TEXT, Target TEXT, FromDate TEXT,
    ToDate TEXT, Status TEXT);
CREATE TABLE IF NOT EXISTS TypeOfShoot (ID TEXT, ProjectCode TEXT, Descr TEXT, Type TEXT, OrderNbr TEXT, Status TEXT);
CREATE TABLE IF NOT EXISTS Product (ID TEXT, CpnyCode TEXT, Code TEXT, Name TEXT, Name1 TEXT, Alias TEXT,
    BriefDescr TEXT, TotalDescr TEXT, BarCode TEXT, Serial TEXT, ShipPrice TEXT, Price TEXT, PromotionPrice TEXT,
    UnitPrice TEXT, Discount TEXT, StkQtyMin TEXT, ProductGroup TEXT, DfltSOUnit TEXT, DfltPOUnit TEXT,
    DfltStkUnit TEXT, DfltSiteCode TEXT, DfltWhseLoc TEXT, IsNew TEXT, Sets TEXT, Status TEXT, RelatedType TEXT,
    Image TEXT, TaxCateCode TEXT, WarrantyInfo TEXT, Type TEXT);
CREATE TABLE IF NOT EXISTS OutletPicsTracking (ID TEXT, CpnyCode TEXT, UserCode TEXT, CustCode TEXT,
    ProjectCode TEXT, ProjectType TEXT, TypeOfShootID TEXT, ImageName TEXT, SessionTime TEXT, Note TEXT,
    Unsuccess TEXT, IsSync TEXT, IsSyncImage TEXT);
CREATE TABLE IF NOT EXISTS OutletDisPos (CpnyCode TEXT, UserCode TEXT, CustCode TEXT, ProjectCode TEXT,
    ProjectType TEXT, DisplayPosition TEXT, Value TEXT, SessionTime TEXT, Note TEXT, Status TEXT, IsSync TEXT);
CREATE TABLE IF NOT EXISTS OutletCountStock (CpnyCode TEXT, UserCode TEXT, CustCode TEXT, ProjectCode TEXT,
    ProjectType TEXT, ProductCode TEXT, StockQtyPDA INTEGER, StockQtyAdmin TEXT, SessionTime TEXT, Note TEXT,
    Status TEXT, IsSync TEXT);
CREATE TABLE IF NOT EXISTS LocationTracking (ID INTEGER PRIMARY KEY AUTOINCREMENT, CpnyCode TEXT, UserCode TEXT,
    CustCode TEXT, Type TEXT, SessionNbr TEXT, SessionTime TEXT, BatteryPercent TEXT, NetworkStatus TEXT,
    Lat REAL, Lng REAL, Accuracy REAL, Note TEXT, IsSync TEXT);
CREATE TABLE IF NOT EXISTS Log (CustCode TEXT, LogType TEXT, Descr TEXT, LogTime TEXT, IMEINbr TEXT, IsSync TEXT);
CREATE TABLE IF NOT EXISTS CheckSync (Date TEXT, Status TEXT);
INSERT INTO District (Code, Descr, ProvinceCode, NationCode) VALUES
    ('760', 'Quận 1', '79', 'VN'),
    ('769', 'Thành phố Thủ Đức', '79', 'VN'),
    ('001', 'Quận Ba Đình', '01', 'VN');
INSERT INTO Ward (Code, Descr, ProvinceCode, DistrictCode, NationCode) VALUES
    ('26734', 'Phường Tân Định', '79', '760', 'VN'),
    ('26737', 'Phường Đa Kao', '79', '760', 'VN'),
    ('26800', 'Phường Thảo Điền', '79', '769', 'VN'),
    ('00001', 'Phường Phúc Xá', '01', '001', 'VN');
